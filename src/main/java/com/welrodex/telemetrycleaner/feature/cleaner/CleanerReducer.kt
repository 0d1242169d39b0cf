/*
 * Reduces every user intent or async result into a CleanerTransition that holds the next
 * CleanerState plus the effects to run, without doing any I/O itself. The activity field acts as a
 * lock: IDLE accepts new work, while SCANNING, CHANGING and SWITCHING_BACKEND suppress conflicting
 * intents. Each scan or change gets a fresh workId carried in its effect, and results whose id no
 * longer matches are dropped as stale. Panels such as Details and Confirmation are closed whenever
 * the data they point at disappears, so the UI never shows targets that are out of date.
 */
package com.welrodex.telemetrycleaner.feature.cleaner

import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot

internal object CleanerReducer {

    /**
     * Every branch returns a transition; returning the unchanged state with no effects is how a
     * message is ignored.
     */
    fun reduce(state: CleanerState, message: CleanerMessage): CleanerTransition =
        when (message) {
            is CleanerMessage.Intent -> reduceIntent(state, message.value)

            is CleanerMessage.ConnectionChanged -> connectionChanged(state, message.connection)

            is CleanerMessage.ScanFinished -> scanFinished(state, message)
            is CleanerMessage.ScanFailed ->
                if (state.isCurrentScan(message.id)) {
                    CleanerTransition(
                        state.copy(
                            activity = CleanerActivity.IDLE,
                            error = message.error,
                        ),
                    )
                } else {
                    CleanerTransition(state)
                }

            // Also fires while SCANNING: startScan bumps workId, so the running scan's result
            // becomes stale and a fresh scan replaces it.
            CleanerMessage.PackagesChanged ->
                if (
                    state.connection.status == PrivilegeStatus.READY &&
                    state.activity != CleanerActivity.CHANGING &&
                    state.activity != CleanerActivity.SWITCHING_BACKEND
                ) {
                    startScan(state)
                } else {
                    CleanerTransition(state)
                }

            is CleanerMessage.CustomPackageRemoved ->
                removeCustomPackage(state, message.packageName)

            is CleanerMessage.ChangeFinished -> changeFinished(state, message)
            is CleanerMessage.BackendSelectionFinished -> backendSelectionFinished(state, message)
        }

    private fun reduceIntent(state: CleanerState, intent: CleanerIntent): CleanerTransition =
        when (intent) {
            CleanerIntent.Refresh -> refresh(state)
            // The permission effect is only emitted from IDLE and when the backend allows a
            // request, so repeated taps while busy do nothing.
            CleanerIntent.RequestPermission -> CleanerTransition(
                state = state,
                effects = if (state.activity == CleanerActivity.IDLE && canRequestPermission(state.connection)) {
                    listOf(CleanerEffect.RequestPermission)
                } else {
                    emptyList()
                },
            )
            is CleanerIntent.SelectBackend -> selectBackend(state, intent.backend)
            is CleanerIntent.ToggleSpace -> toggleSpace(state, intent.userId)
            is CleanerIntent.TogglePackage -> togglePackage(state, intent.packageName)
            CleanerIntent.ToggleAllPackages -> toggleAllPackages(state)

            is CleanerIntent.OpenDetails -> openDetails(state, intent.packageName)

            is CleanerIntent.RequestAction -> requestAction(state, intent)
            is CleanerIntent.SetFreezeOnly -> {
                val confirmation = state.panel as? CleanerPanel.Confirmation
                // Freeze-only applies only to an open confirmation that is not a restore; it
                // switches the pending action between DISABLE (enabled) and UNINSTALL (disabled).
                if (confirmation == null || confirmation.action == PackageAction.RESTORE) {
                    CleanerTransition(state)
                } else {
                    CleanerTransition(
                        state.copy(
                            panel = confirmation.copy(
                                action = if (intent.enabled) PackageAction.DISABLE else PackageAction.UNINSTALL,
                            ),
                        ),
                    )
                }
            }
            CleanerIntent.ConfirmAction -> confirmAction(state)
            // Closes any panel, including Details and Results, with no effect.
            CleanerIntent.DismissPanel -> CleanerTransition(state.copy(panel = null))
        }

    /**
     * Ignored while busy; if not READY only the connection is refreshed; otherwise
     * RefreshConnection is placed ahead of the Scan effect in the list.
     */
    private fun refresh(state: CleanerState): CleanerTransition =
        if (state.activity != CleanerActivity.IDLE) {
            CleanerTransition(state)
        } else if (state.connection.status != PrivilegeStatus.READY) {
            CleanerTransition(
                state = state,
                effects = listOf(CleanerEffect.RefreshConnection),
            )
        } else {
            val transition = startScan(state)
            transition.copy(
                effects = listOf(CleanerEffect.RefreshConnection) + transition.effects,
            )
        }

    /**
     * Shizuku allows a request only in PERMISSION_REQUIRED, while root allows one in any state
     * except READY and CONNECTING.
     */
    private fun canRequestPermission(connection: PrivilegeConnection): Boolean =
        when (connection.backend) {
            PrivilegeBackend.SHIZUKU -> connection.status == PrivilegeStatus.PERMISSION_REQUIRED
            PrivilegeBackend.ROOT ->
                connection.status != PrivilegeStatus.READY &&
                    connection.status != PrivilegeStatus.CONNECTING
        }

    /**
     * Switching is only allowed from IDLE, never mid-connect, and only to a different backend;
     * SWITCHING_BACKEND then blocks scans until BackendSelectionFinished arrives.
     */
    private fun selectBackend(state: CleanerState, backend: PrivilegeBackend): CleanerTransition =
        if (
            state.activity == CleanerActivity.IDLE &&
            state.connection.status != PrivilegeStatus.CONNECTING &&
            state.connection.backend != backend
        ) {
            CleanerTransition(
                state = state.copy(
                    activity = CleanerActivity.SWITCHING_BACKEND,
                    panel = null,
                    error = null,
                ),
                effects = listOf(CleanerEffect.SelectBackend(backend)),
            )
        } else {
            CleanerTransition(state)
        }

    private fun backendSelectionFinished(
        state: CleanerState,
        message: CleanerMessage.BackendSelectionFinished,
    ): CleanerTransition {
        // Since activity is still SWITCHING_BACKEND here, connectionChanged only applies the new
        // connection and the resets and never starts a scan itself.
        val connectionTransition = connectionChanged(state, message.connection)
        val settled = connectionTransition.state.copy(
            activity = CleanerActivity.IDLE,
            error = if (message.saved) null else CleanerError.BACKEND_SELECTION_FAILED,
        )
        // A scan starts only when the selection was saved and the new connection is READY; a
        // failed save leaves BACKEND_SELECTION_FAILED.
        return if (message.saved && settled.connection.status == PrivilegeStatus.READY) {
            startScan(settled)
        } else {
            CleanerTransition(settled)
        }
    }

    private fun connectionChanged(
        state: CleanerState,
        connection: PrivilegeConnection,
    ): CleanerTransition {
        // An identical connection is a no-op, so duplicate notifications never trigger a rescan.
        if (state.connection == connection) return CleanerTransition(state)

        // On the same backend the snapshot and selections stay valid and only a pending
        // confirmation is dropped; on a different backend everything derived from the old one is
        // wiped.
        val updated = if (state.connection.backend == connection.backend) {
            state.copy(
                connection = connection,
                panel = state.panel.withoutConfirmation(),
            )
        } else {
            state.copy(
                connection = connection,
                snapshot = null,
                selectedUserIds = emptySet(),
                selectedPackageNames = emptySet(),
                panel = null,
                error = null,
            )
        }
        // During a change or backend switch the owning flow decides what happens next, so no scan
        // is started here.
        if (
            state.activity == CleanerActivity.CHANGING ||
            state.activity == CleanerActivity.SWITCHING_BACKEND
        ) return CleanerTransition(updated)
        if (connection.status == PrivilegeStatus.READY) return startScan(updated)
        // If a scan was running and the connection is no longer READY, the scan is cancelled by
        // returning to IDLE and bumping workId. Example: scan 4 in flight, status drops, workId
        // becomes 5, so a later ScanFinished(4) fails isCurrentScan.
        if (state.activity != CleanerActivity.SCANNING) return CleanerTransition(updated)
        return CleanerTransition(
            state = updated.copy(
                activity = CleanerActivity.IDLE,
                workId = state.workId + 1,
            ),
        )
    }

    /**
     * The new workId is written to state and carried by the Scan effect so its result can be
     * matched; a confirmation is dropped because its targets may change, while Details and Results
     * panels stay open.
     */
    private fun startScan(state: CleanerState): CleanerTransition {
        val workId = state.workId + 1
        return CleanerTransition(
            state = state.copy(
                activity = CleanerActivity.SCANNING,
                panel = state.panel.withoutConfirmation(),
                error = null,
                workId = workId,
            ),
            effects = listOf(CleanerEffect.Scan(workId)),
        )
    }

    private fun scanFinished(
        state: CleanerState,
        message: CleanerMessage.ScanFinished,
    ): CleanerTransition {
        if (!state.isCurrentScan(message.id)) return CleanerTransition(state)
        // Only packages in the built-in directory or the user's custom list survive; anything else
        // the scan reports is filtered out.
        val supported = PackageDirectory.variants.keys + message.preferences.customPackageNames
        val snapshot = message.snapshot.copy(
            packages = message.snapshot.packages.filter { it.entry.packageName in supported },
        )
        // The selected users are recomputed from preferences against the fresh snapshot rather
        // than kept from the previous state.
        val users = message.preferences.selectedUsers(snapshot)
        val panel = state.panel
        // A Details panel is closed if its package vanished from the filtered snapshot; other
        // panels are kept.
        val preservedPanel = if (
            panel is CleanerPanel.Details &&
            snapshot.packages.none { it.entry.packageName == panel.packageName }
        ) {
            null
        } else {
            panel
        }
        // retainEligiblePackages runs after the snapshot is replaced so package selections match
        // what is selectable now.
        return CleanerTransition(
            state.copy(
                snapshot = snapshot,
                selectedUserIds = users,
                activity = CleanerActivity.IDLE,
                panel = preservedPanel,
                error = null,
            ).retainEligiblePackages(),
        )
    }

    /**
     * Applies regardless of activity: the package leaves the snapshot and the selection, and any
     * Details or Confirmation panel referring to it is closed; a Results panel is never closed
     * here.
     */
    private fun removeCustomPackage(
        state: CleanerState,
        packageName: String,
    ): CleanerTransition {
        val panel = state.panel
        val affectsPanel = when (panel) {
            is CleanerPanel.Details -> panel.packageName == packageName
            is CleanerPanel.Confirmation -> panel.targets.any { it.packageName == packageName }
            else -> false
        }
        return CleanerTransition(
            state.copy(
                snapshot = state.snapshot?.copy(
                    packages = state.snapshot.packages.filterNot { it.entry.packageName == packageName },
                ),
                selectedPackageNames = state.selectedPackageNames - packageName,
                panel = if (affectsPanel) null else panel,
            ),
        )
    }

    /**
     * The activity check matters because workId is also used by changes: a matching id alone would
     * not prove the result belongs to a scan.
     */
    private fun CleanerState.isCurrentScan(id: Long): Boolean =
        activity == CleanerActivity.SCANNING && workId == id

    private fun toggleSpace(state: CleanerState, userId: Int): CleanerTransition {
        val users = state.snapshot?.users.orEmpty()
        val user = users.firstOrNull { it.id == userId } ?: return CleanerTransition(state)
        // A user without a serial number can be deselected but never selected; idle is required so
        // selections cannot change under running work.
        if (state.activity != CleanerActivity.IDLE || (user.serialNumber == null && userId !in state.selectedUserIds)) {
            return CleanerTransition(state)
        }
        // Filtering the snapshot's user list keeps its order and also drops any already-selected
        // user lacking a serial. Example: selected {0,10}, user 10 has no serial; toggling 10
        // leaves {0}.
        val selected = users
            .filter { it.id in toggled(state.selectedUserIds, userId) && it.serialNumber != null }
        // The surviving users' serial numbers are returned alongside the state as serialNumbers.
        return CleanerTransition(
            state = state.copy(
                selectedUserIds = selected.map(AndroidUser::id).toSet(),
                panel = state.panel.withoutConfirmation(),
            ).retainEligiblePackages(),
            serialNumbers = selected.mapNotNull(AndroidUser::serialNumber).toSet(),
        )
    }

    /**
     * Selection is frozen while any panel is open and limited to packages canSelectPackage
     * accepts.
     */
    private fun togglePackage(state: CleanerState, packageName: String): CleanerTransition =
        if (state.panel != null || !state.canSelectPackage(packageName)) {
            CleanerTransition(state)
        } else {
            CleanerTransition(
                state.copy(selectedPackageNames = toggled(state.selectedPackageNames, packageName)),
            )
        }

    /**
     * When every selectable package is already selected the selection is cleared; otherwise it
     * becomes exactly the selectable set. Example: selectable {a,b}, selected {a} gives {a,b};
     * selected {a,b} gives an empty set.
     */
    private fun toggleAllPackages(state: CleanerState): CleanerTransition {
        val selectable = state.selectablePackageNames()
        if (state.panel != null || selectable.isEmpty()) return CleanerTransition(state)
        return CleanerTransition(
            state.copy(
                selectedPackageNames = if (selectable.all(state.selectedPackageNames::contains)) {
                    emptySet()
                } else {
                    selectable
                },
            ),
        )
    }

    private fun openDetails(state: CleanerState, packageName: String): CleanerTransition {
        // A null snapshot or absent package counts as not found, so no Details panel opens.
        val exists = state.snapshot?.packages?.any { it.entry.packageName == packageName } == true
        return if (exists) {
            CleanerTransition(state.copy(panel = CleanerPanel.Details(packageName)))
        } else {
            CleanerTransition(state)
        }
    }

    private fun requestAction(
        state: CleanerState,
        intent: CleanerIntent.RequestAction,
    ): CleanerTransition {
        // targetsFor decides the package and user pairs; with no targets no confirmation panel is
        // shown.
        val targets = state.targetsFor(intent.action, intent.packageName)
        if (targets.isEmpty()) {
            return CleanerTransition(state)
        }
        return CleanerTransition(
            state.copy(
                panel = CleanerPanel.Confirmation(
                    action = intent.action,
                    targets = targets,
                ),
            ),
        )
    }

    private fun confirmAction(state: CleanerState): CleanerTransition {
        val confirmation = state.panel as? CleanerPanel.Confirmation ?: return CleanerTransition(state)
        // If actions are no longer possible the confirmation is just dismissed with no effect.
        if (!state.readyForActions) {
            return CleanerTransition(state.copy(panel = null))
        }
        // Targets are marked UNKNOWN in the snapshot, the selection is cleared and CHANGING blocks
        // other work until ChangeFinished carries this workId back.
        val workId = state.workId + 1
        return CleanerTransition(
            state = state.copy(
                snapshot = state.snapshot?.invalidate(confirmation.targets),
                selectedPackageNames = emptySet(),
                activity = CleanerActivity.CHANGING,
                panel = null,
                workId = workId,
            ),
            effects = listOf(
                CleanerEffect.Change(
                    id = workId,
                    request = confirmation,
                    backend = state.connection.backend,
                ),
            ),
        )
    }

    private fun changeFinished(
        state: CleanerState,
        message: CleanerMessage.ChangeFinished,
    ): CleanerTransition {
        // Results from a superseded change or arriving outside CHANGING are ignored.
        if (state.activity != CleanerActivity.CHANGING || state.workId != message.id) {
            return CleanerTransition(state)
        }
        val next = state.copy(
            activity = CleanerActivity.IDLE,
            panel = CleanerPanel.Results(
                action = message.action,
                outcomes = message.outcomes,
            ),
            error = if (message.requestFailed) CleanerError.ACTION_FAILED else null,
        )
        // The rescan keeps the Results panel open, because startScan only removes confirmations.
        return if (state.connection.status == PrivilegeStatus.READY) {
            startScan(next)
        } else {
            CleanerTransition(next)
        }
    }

    private fun CleanerState.retainEligiblePackages(): CleanerState {
        // An empty selection skips computing the selectable set; otherwise the selection is
        // intersected with it.
        if (selectedPackageNames.isEmpty()) return this
        return copy(
            selectedPackageNames = selectedPackageNames.intersect(selectablePackageNames()),
        )
    }

    // Marks the targeted users of each changed package as unknown until the next scan.
    private fun ScanSnapshot.invalidate(targets: List<ChangeTarget>): ScanSnapshot {
        // Example: targets (p,0), (p,10), (q,0) group into p to [0, 10] and q to [0].
        val targetUserIds = targets.groupBy(ChangeTarget::packageName) { it.userId }
        val updated = packages.map { detected ->
            val userIds = targetUserIds[detected.entry.packageName].orEmpty()
            if (userIds.isEmpty()) {
                detected
            } else {
                // Map addition overrides existing states for those users and adds missing ones;
                // targets whose package is not in the snapshot are ignored.
                detected.copy(users = detected.users + userIds.associateWith { PackageState.UNKNOWN })
            }
        }
        return copy(packages = updated)
    }

    /**
     * Accepts a null panel and returns it unchanged.
     */
    private fun CleanerPanel?.withoutConfirmation(): CleanerPanel? =
        if (this is CleanerPanel.Confirmation) null else this

    /**
     * Adds the value if absent, removes it if present, returning a new set.
     */
    private fun <T> toggled(values: Set<T>, value: T): Set<T> =
        if (value in values) values - value else values + value
}
