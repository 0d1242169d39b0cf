/*
 * Maps the app's enums and failure types to Android string resources for the UI. The plain
 * extension functions return resource ids, so the caller resolves the text. The @Composable ones
 * resolve text with stringResource, so they can only run during composition. Every `when` is
 * exhaustive, so a new enum constant or ChangeFailure subtype will not compile until a branch is
 * added here.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.Carrier
import com.welrodex.telemetrycleaner.data.ChangeFailure
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageFamily
import com.welrodex.telemetrycleaner.data.PackageScanIssue
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus

/**
 * Returns a resource id rather than text, so it can be called outside composition and resolved
 * later.
 */
internal fun PackageFamily.label(): Int =
    when (this) {
        PackageFamily.CROSS_VENDOR -> R.string.package_family_cross_vendor
        PackageFamily.COLOR_OS -> R.string.package_family_color_os
        PackageFamily.XIAOMI -> R.string.package_family_xiaomi
        PackageFamily.VIVO -> R.string.package_family_vivo
        PackageFamily.HUAWEI -> R.string.package_family_huawei
        PackageFamily.HONOR -> R.string.package_family_honor
        PackageFamily.FLYME -> R.string.package_family_flyme
        PackageFamily.NUBIA -> R.string.package_family_nubia
    }

internal fun Carrier.label(): Int =
    when (this) {
        Carrier.UNICOM -> R.string.carrier_unicom
        Carrier.TELECOM -> R.string.carrier_telecom
        Carrier.MOBILE -> R.string.carrier_mobile
    }

/**
 * The label depends on both backend and status: READY gives shizuku_connected under SHIZUKU but
 * root_connected under ROOT. Each inner `when` must cover every PrivilegeStatus.
 */
internal fun PrivilegeConnection.statusLabel(): Int =
    when (backend) {
        PrivilegeBackend.SHIZUKU ->
            when (status) {
                PrivilegeStatus.READY -> R.string.shizuku_connected
                PrivilegeStatus.STOPPED -> R.string.shizuku_disconnected
                PrivilegeStatus.CONNECTING -> R.string.shizuku_connecting
                PrivilegeStatus.PERMISSION_REQUIRED -> R.string.shizuku_unauthorized
                PrivilegeStatus.MISSING -> R.string.shizuku_not_installed
                PrivilegeStatus.ERROR -> R.string.shizuku_error
            }
        PrivilegeBackend.ROOT ->
            when (status) {
                PrivilegeStatus.READY -> R.string.root_connected
                PrivilegeStatus.STOPPED -> R.string.root_disconnected
                PrivilegeStatus.CONNECTING -> R.string.root_connecting
                PrivilegeStatus.PERMISSION_REQUIRED -> R.string.root_unauthorized
                PrivilegeStatus.MISSING -> R.string.root_missing
                PrivilegeStatus.ERROR -> R.string.root_error
            }
    }

@Composable
internal fun ChangeFailure.displayMessage(): String =
    when (this) {
        is ChangeFailure.SystemError -> detail
        // SystemError on the line above returns its own detail text unchanged and untranslated.
        // Every other failure maps to a fixed localized message.
        ChangeFailure.NotManaged -> stringResource(R.string.change_error_not_managed)
        ChangeFailure.ProtectedSystemPackage -> stringResource(R.string.change_error_protected_system_package)
        ChangeFailure.ShizukuDisconnected -> stringResource(R.string.change_error_shizuku_disconnected)
        ChangeFailure.SpaceOperationDenied -> stringResource(R.string.change_error_space_operation_denied)
        ChangeFailure.StateUnverified -> stringResource(R.string.change_error_state_unverified)
        ChangeFailure.IdentityUnverified -> stringResource(R.string.change_error_identity_unverified)
        ChangeFailure.SystemIdentityNotVerified -> stringResource(R.string.change_error_system_identity_not_verified)
        ChangeFailure.SpaceStateUnverified -> stringResource(R.string.change_error_space_state_unverified)
        ChangeFailure.DisabledBySystem -> stringResource(R.string.change_error_disabled_by_system)
        ChangeFailure.HiddenByDeviceOwner -> stringResource(R.string.change_error_hidden_by_device_owner)
        ChangeFailure.NotEnabledInSpace -> stringResource(R.string.change_error_not_enabled_in_space)
        ChangeFailure.NoRestorableCopy -> stringResource(R.string.change_error_no_restorable_copy)
        ChangeFailure.PostChangeStateUnverified -> stringResource(R.string.change_error_post_change_state_unverified)
        ChangeFailure.OperationDenied -> stringResource(R.string.change_error_operation_denied)
        ChangeFailure.StateUnchanged -> stringResource(R.string.change_error_state_unchanged)
    }

/**
 * The name is checked before the id, so a user named system_clone gets the clone label whatever
 * its id.
 */
@Composable
internal fun AndroidUser.displayName(): String =
    when {
        name == "system_clone" -> stringResource(R.string.system_clone)
        // The owner names match only for user id 0. For example, user 10 named "Owner" keeps its
        // raw name through the else branch.
        id == 0 && (name == "机主" || name == "Owner") -> stringResource(R.string.main_space)
        else -> name
    }

/**
 * users[userId] is null when the package has no entry for that user. That case shares the UNKNOWN
 * branch below, so a missing entry never throws.
 */
internal fun DetectedPackage.installationStatusLabel(userId: Int): Int =
    when (users[userId]) {
        PackageState.INSTALLED -> R.string.status_installed
        PackageState.HIDDEN -> R.string.status_hidden
        PackageState.DISABLED -> {
            // A DISABLED state counts as user-disabled only when the id is listed in
            // userDisabledIds. Any other disabled state is reported as disabled by the system.
            if (userDisabledIds.contains(userId)) {
                R.string.status_disabled
            } else {
                R.string.status_disabled_by_system
            }
        }
        PackageState.RESTORABLE -> R.string.status_restorable
        PackageState.NOT_FOUND -> R.string.status_not_found
        // When the state is unknown or absent, the scan issue recorded for the same user explains
        // why.
        PackageState.UNKNOWN, null ->
            when (scanIssues[userId]) {
                PackageScanIssue.QUERY_FAILED -> R.string.scan_package_query_failed
                PackageScanIssue.PERMISSION_DENIED -> R.string.scan_package_permission_denied
                PackageScanIssue.UNRECOGNIZED_RESPONSE -> R.string.scan_package_response_invalid
                PackageScanIssue.USER_STATE_MISSING -> R.string.scan_package_space_state_missing
                // With no recorded issue, the label asks for a recheck instead of guessing a
                // state.
                null -> R.string.status_installation_recheck
            }
    }
