/*
 * The cleaner screen's state, the intents the user sends, the messages that feed CleanerReducer
 * and the effects it asks for.
 */
package com.welrodex.telemetrycleaner.feature.cleaner

import com.welrodex.telemetrycleaner.data.ChangeFailure
import com.welrodex.telemetrycleaner.data.ChangeOutcome
import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.data.preferences.CleanerPreferences

/**
 * The screen's one running operation; readyForActions allows changes only while IDLE.
 */
enum class CleanerActivity { IDLE, SCANNING, CHANGING, SWITCHING_BACKEND }

/**
 * The SCAN_SPACE_* values and SCAN_CURRENT_SPACE_MISSING come from the view model's mapping of
 * space-listing issues. SCAN_FAILED covers any other scan exception.
 */
enum class CleanerError {
    SCAN_FAILED,
    SCAN_SPACE_QUERY_FAILED,
    SCAN_SPACE_PERMISSION_DENIED,
    SCAN_SPACE_RESPONSE_INVALID,
    SCAN_CURRENT_SPACE_MISSING,
    ACTION_FAILED,
    BACKEND_SELECTION_FAILED,
}

/**
 * workId is the value a Scan effect carries and that ScanFinished or ScanFailed send back.
 */
data class CleanerState(
    val connection: PrivilegeConnection = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.CONNECTING),
    val activity: CleanerActivity = CleanerActivity.IDLE,
    val error: CleanerError? = null,
    val panel: CleanerPanel? = null,
    val snapshot: ScanSnapshot? = null,
    val selectedUserIds: Set<Int> = emptySet(),
    val selectedPackageNames: Set<String> = emptySet(),
    val workId: Long = 0L,
    val visiblePackageRemoveNames: Set<String> = emptySet(),
) {
    /** A change may start only on an idle, connected backend with a scan to act on. */
    val readyForActions: Boolean
        get() = activity == CleanerActivity.IDLE && connection.status == PrivilegeStatus.READY && snapshot != null

    /**
     * Built-in packages must be the verified system package; a custom package was named by the
     * user, so it is taken as it is.
     */
    fun targetsFor(action: PackageAction, packageName: String? = null): List<ChangeTarget> {
        // A single package name overrides the selection; without one, every selected package is
        // used.
        val names = packageName?.let(::setOf) ?: selectedPackageNames
        // Without a scan there is nothing to target, and every action gets an empty list.
        val snapshot = snapshot ?: return emptyList()
        // Names are split by membership in PackageDirectory.variants: directory packages keep the
        // default identity check, and the rest pass false. Example: selection {a, b} with only a
        // in variants gives a's targets followed by b's.
        return snapshot.targetsFor(action, selectedUserIds, names.filterTo(mutableSetOf()) { it in PackageDirectory.variants }) +
            snapshot.targetsFor(
                action,
                selectedUserIds,
                names.filterTo(mutableSetOf()) { it !in PackageDirectory.variants },
                requireVerifiedSystemIdentity = false,
            )
    }

    /**
     * Shortcut that targets the given detected package alone.
     */
    fun targetsFor(action: PackageAction, item: DetectedPackage): List<ChangeTarget> =
        targetsFor(action, item.entry.packageName)

    /**
     * A package is selectable when at least one action yields a target for it in the selected
     * spaces.
     */
    fun canSelectPackage(packageName: String): Boolean =
        PackageAction.entries.any { targetsFor(it, packageName).isNotEmpty() }

    fun canSelectPackage(item: DetectedPackage): Boolean = canSelectPackage(item.entry.packageName)

    /**
     * Every name in the scan is checked against every action, and the result is empty without a
     * scan.
     */
    fun selectablePackageNames(): Set<String> =
        snapshot?.packages.orEmpty().map { it.entry.packageName }.filterTo(mutableSetOf(), ::canSelectPackage)
}

sealed class CleanerIntent {
    object Refresh : CleanerIntent()
    object RequestPermission : CleanerIntent()
    object ToggleAllPackages : CleanerIntent()
    object ConfirmAction : CleanerIntent()
    object DismissPanel : CleanerIntent()
    data class SelectBackend(val backend: PrivilegeBackend) : CleanerIntent()
    data class ToggleSpace(val userId: Int) : CleanerIntent()
    data class TogglePackage(val packageName: String) : CleanerIntent()
    data class OpenDetails(val packageName: String) : CleanerIntent()
    /**
     * A null packageName means the action applies to the current selection.
     */
    data class RequestAction(val action: PackageAction, val packageName: String? = null) : CleanerIntent()
    data class SetFreezeOnly(val enabled: Boolean) : CleanerIntent()
}

/**
 * Intent wraps user input. The other messages come from repository flows, the package receiver and
 * finished effects.
 */
sealed class CleanerMessage {
    data class Intent(val value: CleanerIntent) : CleanerMessage()
    data class ConnectionChanged(val connection: PrivilegeConnection) : CleanerMessage()
    /**
     * id is the workId of the Scan effect that produced this result.
     */
    data class ScanFinished(val id: Long, val snapshot: ScanSnapshot, val preferences: CleanerPreferences) : CleanerMessage()
    data class ScanFailed(val id: Long, val error: CleanerError?) : CleanerMessage()
    object PackagesChanged : CleanerMessage()
    data class CustomPackageRemoved(val packageName: String) : CleanerMessage()
    data class ChangeFinished(
        val id: Long,
        val action: PackageAction,
        val outcomes: List<ChangeOutcome>,
        val requestFailed: Boolean,
    ) : CleanerMessage()
    data class BackendSelectionFinished(val connection: PrivilegeConnection, val saved: Boolean) : CleanerMessage()
}

sealed class CleanerEffect {
    object RequestPermission : CleanerEffect()
    object RefreshConnection : CleanerEffect()
    data class SelectBackend(val backend: PrivilegeBackend) : CleanerEffect()
    data class Scan(val workId: Long) : CleanerEffect()
    /**
     * The backend is recorded with the change request.
     */
    data class Change(val id: Long, val request: CleanerPanel.Confirmation, val backend: PrivilegeBackend) : CleanerEffect()
}

/**
 * serialNumbers, when non-null, is what the view model saves as the selected spaces.
 */
data class CleanerTransition(
    val state: CleanerState,
    val effects: List<CleanerEffect> = emptyList(),
    val serialNumbers: Set<Long>? = null,
)

/**
 * At most one panel is open at a time, held in CleanerState.panel.
 */
sealed class CleanerPanel {
    data class Details(val packageName: String) : CleanerPanel()
    data class Confirmation(val action: PackageAction, val targets: List<ChangeTarget>) : CleanerPanel()
    data class Results(val action: PackageAction, val outcomes: List<ChangeOutcome>) : CleanerPanel() {
        /**
         * The Dhizuku notice is for uninstalls the package service refused in the current space on
         * Shizuku, when the enhancement is switched on.
         */
        fun needsDhizukuNotice(backend: PrivilegeBackend, currentUserId: Int?, preferenceEnabled: Boolean): Boolean =
            preferenceEnabled && backend == PrivilegeBackend.SHIZUKU && action == PackageAction.UNINSTALL &&
                outcomes.any {
                    // Only failed targets in the current space count, and only with
                    // OperationDenied or SpaceOperationDenied. Example: an uninstall denied only
                    // in another space shows no notice.
                    !it.success && it.target.userId == currentUserId &&
                        (it.failure == ChangeFailure.OperationDenied || it.failure == ChangeFailure.SpaceOperationDenied)
                }
    }
}
