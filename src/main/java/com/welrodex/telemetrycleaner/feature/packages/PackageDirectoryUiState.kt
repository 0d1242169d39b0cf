/*
 * What the package directory screen shows, and what adding a custom package has come to.
 */
package com.welrodex.telemetrycleaner.feature.packages

import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus

/**
 * The defaults describe the screen before anything has loaded. There are no custom names, the
 * Shizuku backend is still connecting, the add dialog is closed with empty input, and the add
 * status is Idle.
 */
data class PackageDirectoryUiState(
    val customPackageNames: List<String> = emptyList(),
    val connection: PrivilegeConnection = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.CONNECTING),
    val addDialogOpen: Boolean = false,
    val input: String = "",
    val addStatus: AddCustomPackageStatus = AddCustomPackageStatus.Idle,
)

sealed class AddCustomPackageStatus {
    object Idle : AddCustomPackageStatus()
    object NeedsConnection : AddCustomPackageStatus()
    object Verifying : AddCustomPackageStatus()
    object LookupFailed : AddCustomPackageStatus()
    object SaveFailed : AddCustomPackageStatus()
    object InvalidFormat : AddCustomPackageStatus()
    object CriticalPackage : AddCustomPackageStatus()
    object AlreadyBundled : AddCustomPackageStatus()
    object AlreadyAdded : AddCustomPackageStatus()
    /**
     * This is the only add status that carries data, the package name it concerns. All the other
     * statuses are stateless objects.
     */
    data class NotFound(val packageName: String) : AddCustomPackageStatus()
}

/**
 * This event is kept apart from PackageDirectoryUiState, so a save failure reported here is not a
 * field of the screen state. AddCustomPackageStatus has its own SaveFailed object with the same
 * name.
 */
sealed class PackageDirectoryEvent {
    object SaveFailed : PackageDirectoryEvent()
}
