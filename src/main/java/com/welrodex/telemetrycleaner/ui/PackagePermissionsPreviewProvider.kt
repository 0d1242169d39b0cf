/*
 * Supplies Compose previews with four details-panel states for one sample package, varying only
 * the requested-permission list and the package state passed first to samplePackage. Each case is
 * built once by state() from the shared permissions list. Both values and getDisplayName read the
 * same cases list, so a display name and its state stay paired by index.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.welrodex.telemetrycleaner.data.ComponentPermission
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PermissionProtection
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerPanel
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import com.welrodex.telemetrycleaner.ui.preview.clone
import com.welrodex.telemetrycleaner.ui.preview.owner
import com.welrodex.telemetrycleaner.ui.preview.samplePackage
import com.welrodex.telemetrycleaner.ui.preview.scannedState
import com.welrodex.telemetrycleaner.ui.preview.telecom

class PackagePermissionsPreviewProvider : PreviewParameterProvider<CleanerState> {
    /**
     * Grants are keyed by owner.id and clone.id and cover granted-in-one, granted-in-the-other and
     * granted-in-both. The INTERNET entry has an empty map, so it has no grant entry for either
     * id.
     */
    private val permissions = listOf(
        ComponentPermission(
            name = "android.permission.READ_SMS",
            label = "读取短信",
            protection = PermissionProtection.DANGEROUS,
            grants = mapOf(owner.id to true, clone.id to false),
        ),
        ComponentPermission(
            name = "android.permission.ACCESS_FINE_LOCATION",
            label = "获取精确位置",
            protection = PermissionProtection.DANGEROUS,
            grants = mapOf(owner.id to false, clone.id to true),
        ),
        ComponentPermission(
            name = "android.permission.READ_PRIVILEGED_PHONE_STATE",
            label = "读取特权电话状态",
            protection = PermissionProtection.PRIVILEGED,
            grants = mapOf(owner.id to true, clone.id to true),
        ),
        ComponentPermission(
            name = "android.permission.INTERNET",
            label = "访问互联网",
            protection = PermissionProtection.OTHER,
            grants = emptyMap(),
        ),
    )

    /**
     * A null list and an empty list are passed through unchanged as different inputs, and the last
     * two cases depend on that difference.
     */
    private fun state(
        requestedPermissions: List<ComponentPermission>?,
        ownerState: PackageState,
    ): CleanerState {
        val scanned = scannedState(
            samplePackage(telecom, ownerState, PackageState.INSTALLED)
                .copy(permissions = requestedPermissions)
        )
        // Setting the panel to Details for the same telecom package that samplePackage was given
        // makes the preview open on this package.
        return scanned.copy(
            panel = CleanerPanel.Details(telecom.packageName),
        )
    }

    private val cases = listOf(
        "已申请的权限" to state(permissions, PackageState.INSTALLED),
        "此空间未安装" to state(permissions, PackageState.RESTORABLE),
        "无申请项" to state(emptyList(), PackageState.INSTALLED),
        "权限列表不可用" to state(null, PackageState.INSTALLED),
    )

    override val values: Sequence<CleanerState>
        get() = cases.asSequence().map { it.second }

    override fun getDisplayName(index: Int): String? = cases[index].first
}
