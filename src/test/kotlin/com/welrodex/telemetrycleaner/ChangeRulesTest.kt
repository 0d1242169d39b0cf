/* Rules of jobs 4 and 5: which targets an action gets, the confirmation and freeze steps, and how changes fail. */
package com.welrodex.telemetrycleaner

import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.ChangeFailure
import com.welrodex.telemetrycleaner.data.ChangeOutcome
import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageAction.DISABLE
import com.welrodex.telemetrycleaner.data.PackageAction.RESTORE
import com.welrodex.telemetrycleaner.data.PackageAction.UNINSTALL
import com.welrodex.telemetrycleaner.data.PackageEntry
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PackageState.DISABLED
import com.welrodex.telemetrycleaner.data.PackageState.HIDDEN
import com.welrodex.telemetrycleaner.data.PackageState.INSTALLED
import com.welrodex.telemetrycleaner.data.PackageState.NOT_FOUND
import com.welrodex.telemetrycleaner.data.PackageState.RESTORABLE
import com.welrodex.telemetrycleaner.data.PackageState.UNKNOWN
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.data.changeRefusal
import com.welrodex.telemetrycleaner.data.uninstallDenialFailure
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerActivity
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerEffect
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerMessage
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerPanel
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerReducer
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Every test reads the same fixture, so changing a package's state there shifts the expected
 * targets in all three tests.
 */
class ChangeRulesTest {
    private val registration = "com.xiaomi.registration" // built-in, verified system package
    private val regService = "com.miui.dmregservice" // built-in, identity not verified
    private val tracker = "com.example.tracker" // custom: taken as the user named it

    /**
     * The entry uses the package name for its first two fields. users maps each space to its
     * state, and userDisabled lists the spaces where a user froze the package.
     */
    private fun pkg(name: String, users: Map<Int, PackageState>, verified: Boolean, userDisabled: Set<Int> = emptySet()) =
        DetectedPackage(PackageEntry(name, name, emptySet()), users, userDisabled, hasVerifiedSystemIdentity = verified)

    /**
     * Registration is installed in 0 and user-frozen in 10. RegService is installed in both spaces
     * but unverified. Tracker is restorable in 0 and installed in 10. Both spaces and all three
     * packages are selected.
     */
    private val state = CleanerState(
        connection = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.READY),
        snapshot = ScanSnapshot(
            currentUserId = 0,
            users = listOf(AndroidUser(0, "Owner", 0), AndroidUser(10, "Work", 10)),
            packages = listOf(
                pkg(registration, mapOf(0 to INSTALLED, 10 to DISABLED), verified = true, userDisabled = setOf(10)),
                pkg(regService, mapOf(0 to INSTALLED, 10 to INSTALLED), verified = false),
                pkg(tracker, mapOf(0 to RESTORABLE, 10 to INSTALLED), verified = false),
            ),
        ),
        selectedUserIds = setOf(0, 10),
        selectedPackageNames = setOf(registration, regService, tracker),
    )

    /**
     * reduce wraps the intent in CleanerMessage.Intent and returns the new state together with its
     * effects.
     */
    private fun reduce(state: CleanerState, intent: CleanerIntent) = CleanerReducer.reduce(state, CleanerMessage.Intent(intent))

    @Test
    fun targetsAreTheSelectedPackagesInTheSelectedSpacesThatTheActionFits() {
        // RegService is never a target even where it is installed. Tracker's copy in 0 is only
        // restorable, so it has nothing to uninstall. A frozen package, like registration in 10,
        // can still be uninstalled.
        assertEquals(
            listOf(ChangeTarget(registration, 0), ChangeTarget(registration, 10), ChangeTarget(tracker, 10)),
            state.targetsFor(UNINSTALL),
        )
        // Restore takes what a user froze, and a restorable copy; freeze only what runs now.
        assertEquals(listOf(ChangeTarget(registration, 10), ChangeTarget(tracker, 0)), state.targetsFor(RESTORE))
        // Registration in 10 is already frozen, so only running copies remain as targets.
        assertEquals(listOf(ChangeTarget(registration, 0), ChangeTarget(tracker, 10)), state.targetsFor(DISABLE))
        // In space 0 alone, tracker's restorable copy is skipped, leaving one target.
        assertEquals(listOf(ChangeTarget(registration, 0)), state.copy(selectedUserIds = setOf(0)).targetsFor(UNINSTALL))
        // A named package is taken instead of the selection; a package frozen by the system is not restored.
        assertEquals(listOf(ChangeTarget(tracker, 10)), state.copy(selectedPackageNames = emptySet()).targetsFor(UNINSTALL, tracker))
        // DISABLED with no userDisabled entry means the system froze it. Restore then finds
        // nothing.
        val bySystem = state.snapshot!!.copy(packages = listOf(pkg(registration, mapOf(0 to DISABLED), verified = true)))
        assertEquals(emptyList<ChangeTarget>(), state.copy(snapshot = bySystem).targetsFor(RESTORE))
    }

    @Test
    fun confirmationFreezeSwitchAndConfirm() {
        val asked = reduce(state, CleanerIntent.RequestAction(UNINSTALL)).state
        // Requesting an action with targets opens a Confirmation panel that holds those targets.
        val confirmation = asked.panel as CleanerPanel.Confirmation
        assertEquals(state.targetsFor(UNINSTALL), confirmation.targets)
        // Nothing to act on: no confirmation.
        assertNull(reduce(state.copy(selectedUserIds = emptySet()), CleanerIntent.RequestAction(UNINSTALL)).state.panel)

        // Freeze only changes the action and keeps the target list. Here it stays at the three
        // uninstall targets, including registration in 10.
        val frozen = reduce(asked, CleanerIntent.SetFreezeOnly(true)).state
        assertEquals(confirmation.copy(action = DISABLE), frozen.panel)
        assertEquals(confirmation, reduce(frozen, CleanerIntent.SetFreezeOnly(false)).state.panel)
        val restore = reduce(state, CleanerIntent.RequestAction(RESTORE)).state
        // On a RESTORE confirmation, and with no panel at all, SetFreezeOnly leaves the state
        // unchanged.
        assertEquals(restore, reduce(restore, CleanerIntent.SetFreezeOnly(true)).state)
        assertEquals(state, reduce(state, CleanerIntent.SetFreezeOnly(true)).state)

        // Confirming emits Change with id 1, the panel and the backend. It closes the panel,
        // clears the package selection and marks each target's state as UNKNOWN until the rescan.
        val confirmed = reduce(frozen, CleanerIntent.ConfirmAction)
        assertEquals(listOf(CleanerEffect.Change(1, frozen.panel as CleanerPanel.Confirmation, PrivilegeBackend.SHIZUKU)), confirmed.effects)
        assertEquals(CleanerActivity.CHANGING, confirmed.state.activity)
        assertNull(confirmed.state.panel)
        assertTrue(confirmed.state.selectedPackageNames.isEmpty())
        assertEquals(UNKNOWN, confirmed.state.snapshot!!.packages.first { it.entry.packageName == tracker }.users[10])
        // A backend that is no longer ready only closes the confirmation.
        val offline = frozen.copy(connection = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.STOPPED))
        // A STOPPED backend gets no effect, so nothing runs and the activity stays IDLE.
        val dismissed = reduce(offline, CleanerIntent.ConfirmAction)
        assertTrue(dismissed.effects.isEmpty() && dismissed.state.panel == null && dismissed.state.activity == CleanerActivity.IDLE)

        // Results of this change open the results sheet and rescan; stale ones are ignored.
        val outcomes = listOf(ChangeOutcome(ChangeTarget(tracker, 10), success = true))
        // Id 1 matches the change in flight, so its results open the sheet, and the rescan takes
        // the next id, 2.
        val finished = CleanerReducer.reduce(confirmed.state, CleanerMessage.ChangeFinished(1, DISABLE, outcomes, requestFailed = false))
        assertEquals(CleanerPanel.Results(DISABLE, outcomes), finished.state.panel)
        assertEquals(listOf(CleanerEffect.Scan(2)), finished.effects)
        // Id 0 is not the change in flight, so the message leaves the state untouched.
        assertEquals(confirmed.state, CleanerReducer.reduce(confirmed.state, CleanerMessage.ChangeFinished(0, DISABLE, outcomes, false)).state)
    }

    @Test
    fun changeFailures() {
        // UNKNOWN and HIDDEN refuse every action before any action-specific rule applies.
        for (action in PackageAction.entries) {
            assertEquals(ChangeFailure.SpaceStateUnverified, changeRefusal(action, UNKNOWN, userDisabled = false))
            assertEquals(ChangeFailure.HiddenByDeviceOwner, changeRefusal(action, HIDDEN, userDisabled = false))
        }
        assertEquals(ChangeFailure.NoRestorableCopy, changeRefusal(RESTORE, NOT_FOUND, false))
        assertEquals(ChangeFailure.DisabledBySystem, changeRefusal(RESTORE, DISABLED, userDisabled = false))
        assertEquals(ChangeFailure.NotEnabledInSpace, changeRefusal(DISABLE, DISABLED, true))
        assertEquals(ChangeFailure.StateUnchanged, changeRefusal(UNINSTALL, RESTORABLE, false))
        assertEquals(ChangeFailure.StateUnchanged, changeRefusal(RESTORE, INSTALLED, false))
        val allowed = listOf(UNINSTALL to INSTALLED, UNINSTALL to DISABLED, DISABLE to INSTALLED, RESTORE to RESTORABLE)
        // These four pairs, plus restoring a user-frozen copy, are the only cases that pass.
        allowed.forEach { (action, before) -> assertNull("$action $before", changeRefusal(action, before, false)) }
        assertNull(changeRefusal(RESTORE, DISABLED, userDisabled = true))

        // The refusal text decides the failure: DELETE_FAILED_USER_RESTRICTED maps to the
        // space-level denial, and other failure codes, such as the internal error here, map to the
        // general one.
        assertEquals(ChangeFailure.SpaceOperationDenied, uninstallDenialFailure("Failure [DELETE_FAILED_USER_RESTRICTED]"))
        assertEquals(ChangeFailure.OperationDenied, uninstallDenialFailure("Failure [DELETE_FAILED_INTERNAL_ERROR]"))

        // The Dhizuku notice: a refused uninstall in the current space, on Shizuku, with the enhancement on.
        fun results(failure: ChangeFailure, userId: Int = 0, action: PackageAction = UNINSTALL) =
            CleanerPanel.Results(action, listOf(ChangeOutcome(ChangeTarget(registration, userId), false, failure)))
        val shizuku = PrivilegeBackend.SHIZUKU
        // The notice needs all of these: an uninstall, either denial failure, space 0, Shizuku and
        // the enhancement turned on. Each false case below breaks exactly one of them.
        assertTrue(results(ChangeFailure.OperationDenied).needsDhizukuNotice(shizuku, 0, true))
        assertTrue(results(ChangeFailure.SpaceOperationDenied).needsDhizukuNotice(shizuku, 0, true))
        assertFalse(results(ChangeFailure.OperationDenied).needsDhizukuNotice(shizuku, 0, false))
        assertFalse(results(ChangeFailure.OperationDenied).needsDhizukuNotice(PrivilegeBackend.ROOT, 0, true))
        assertFalse(results(ChangeFailure.OperationDenied, userId = 10).needsDhizukuNotice(shizuku, 0, true))
        assertFalse(results(ChangeFailure.StateUnchanged).needsDhizukuNotice(shizuku, 0, true))
        assertFalse(results(ChangeFailure.OperationDenied, action = DISABLE).needsDhizukuNotice(shizuku, 0, true))
    }
}
