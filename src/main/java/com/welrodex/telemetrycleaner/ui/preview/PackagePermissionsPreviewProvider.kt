/*
 * Feeds four CleanerState samples to a Compose preview, each opening the telecom package's Details
 * panel with a different requestedPermissions value. The cases list is the single source: values
 * maps it to states and getDisplayName reads its labels, so the two stay aligned by index.
 */
package com.welrodex.telemetrycleaner.ui.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.welrodex.telemetrycleaner.data.ComponentPermission
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PermissionProtection
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerPanel
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState

/**
 * 包权限视图的预览样本。覆盖四种情况：
 * 已申请的权限、此空间未安装、无申请项、权限列表不可用。
 */
class PackagePermissionsPreviewProvider : PreviewParameterProvider<CleanerState> {
    /**
     * Covers the DANGEROUS, PRIVILEGED and OTHER protections. The grants flags for
     * owner.id and clone.id differ per entry, and the last entry has an empty map.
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
     * Labels become the preview names. The empty list and null are separate cases, and only the
     * second case uses RESTORABLE for ownerState.
     */
    private val cases = listOf(
        "已申请的权限" to state(permissions, PackageState.INSTALLED),
        "此空间未安装" to state(permissions, PackageState.RESTORABLE),
        "无申请项" to state(emptyList(), PackageState.INSTALLED),
        "权限列表不可用" to state(null, PackageState.INSTALLED),
    )

    override val values: Sequence<CleanerState>
        get() = cases.asSequence().map { (_, state) -> state }
    /**
     * The index follows the order of values, so index 3 gives the label of the null-permissions
     * case.
     */
    override fun getDisplayName(index: Int): String = cases[index].first

    /**
     * Replaces the sample package's requestedPermissions before wrapping it in scannedState, then
     * sets the panel to that package's Details.
     */
    private fun state(
        requestedPermissions: List<ComponentPermission>?,
        ownerState: PackageState,
    ) = scannedState(
        samplePackage(telecom, ownerState, PackageState.INSTALLED)
            .copy(permissions = requestedPermissions),
    ).copy(panel = CleanerPanel.Details(telecom.packageName))
}
