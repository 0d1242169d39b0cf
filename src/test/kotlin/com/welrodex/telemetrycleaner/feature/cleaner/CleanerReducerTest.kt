/*
 * Drives CleanerReducer.reduce, which maps a state and a message to a new state plus effects, with
 * no UI or device. User intents arrive wrapped in CleanerMessage.Intent. The outcome of an effect
 * comes back as a message carrying the work id it was issued with, and the cases here show a
 * result with an outdated or unknown id leaving the state as it was. scanned() gives most tests
 * their start: a connection going from CONNECTING to READY issues Scan(1), and feeding back its
 * result yields a selectable snapshot.
 */
package com.welrodex.telemetrycleaner.feature.cleaner

import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageEntry
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.data.preferences.CleanerPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CleanerReducerTest {
    private val ready = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.READY)
    private val owner = AndroidUser(0, "Owner", 0L)
    private val work = AndroidUser(10, "Work", 10L)
    /**
     * No serial number, which makes this space unselectable.
     */
    private val clone = AndroidUser(999, "system_clone", null)

    private fun pkg(name: String, vararg states: Pair<Int, PackageState>) =
        DetectedPackage(PackageEntry(name, name, emptySet()), states.toMap(), hasVerifiedSystemIdentity = true, hasSystemCopy = true)

    /**
     * One package the cleaner keeps after a scan and one it drops, so the filter shows.
     */
    private val snapshot = ScanSnapshot(
        currentUserId = 0,
        users = listOf(owner, work, clone),
        packages = listOf(
            pkg("com.xiaomi.registration", 0 to PackageState.INSTALLED, 10 to PackageState.INSTALLED),
            pkg("com.example.unlisted", 0 to PackageState.INSTALLED),
        ),
    )

    private fun reduce(state: CleanerState, message: CleanerMessage) = CleanerReducer.reduce(state, message)
    private fun intent(state: CleanerState, intent: CleanerIntent) = reduce(state, CleanerMessage.Intent(intent))

    private fun scanned(): CleanerState {
        // Worked start: the first READY connection takes work id 1 and asks for exactly Scan(1).
        val scanning = reduce(CleanerState(connection = ready.copy(status = PrivilegeStatus.CONNECTING)), CleanerMessage.ConnectionChanged(ready))
        assertEquals(listOf(CleanerEffect.Scan(1)), scanning.effects)
        return reduce(scanning.state, CleanerMessage.ScanFinished(1, snapshot, CleanerPreferences())).state
    }

    @Test
    fun scanResultsKeepOnlyKnownPackagesAndIgnoreStaleIds() {
        val state = scanned()
        assertEquals(listOf("com.xiaomi.registration"), state.snapshot!!.packages.map { it.entry.packageName })
        // No saved choice: only the current space is selected.
        assertEquals(setOf(0), state.selectedUserIds)
        assertEquals(CleanerActivity.IDLE, state.activity)
        // Id 1 has already finished, so a second result with it, even an empty one, changes
        // nothing.
        val stale = reduce(state, CleanerMessage.ScanFinished(1, snapshot.copy(packages = emptyList()), CleanerPreferences()))
        assertEquals(state, stale.state)
        // A custom name survives the filter.
        val scanning = intent(state, CleanerIntent.Refresh).state
        val custom = reduce(scanning, CleanerMessage.ScanFinished(scanning.workId, snapshot, CleanerPreferences(customPackageNames = setOf("com.example.unlisted"))))
        assertEquals(2, custom.state.snapshot!!.packages.size)
    }

    @Test
    fun spacesWithoutSerialCannotBeSelectedAndChoicesCarrySerials() {
        val state = scanned()
        // Space 999 has a null serial, so toggling it returns the state unchanged.
        assertEquals(state, intent(state, CleanerIntent.ToggleSpace(999)).state)
        val both = intent(state, CleanerIntent.ToggleSpace(10))
        assertEquals(setOf(0, 10), both.state.selectedUserIds)
        // The result, not the state, carries the serials of the selected spaces: owner 0L and work
        // 10L.
        assertEquals(setOf(0L, 10L), both.serialNumbers)
        // Deselecting the current space is allowed and leaves only work's serial.
        assertEquals(setOf(10L), intent(both.state, CleanerIntent.ToggleSpace(0)).serialNumbers)
    }

    @Test
    fun backendChangesWipeWhatCameFromTheOldOne() {
        val state = scanned()
        // Picking a backend only asks for the SelectBackend effect.
        val switching = intent(state, CleanerIntent.SelectBackend(PrivilegeBackend.ROOT))
        assertEquals(listOf(CleanerEffect.SelectBackend(PrivilegeBackend.ROOT)), switching.effects)
        val root = PrivilegeConnection(PrivilegeBackend.ROOT, PrivilegeStatus.READY)
        val changed = reduce(switching.state, CleanerMessage.ConnectionChanged(root))
        // The root connection drops the old snapshot but does not scan yet; the scan waits until
        // the choice is saved.
        assertNull(changed.state.snapshot)
        assertTrue(changed.effects.isEmpty())
        val finished = reduce(changed.state, CleanerMessage.BackendSelectionFinished(root, saved = true))
        // A saved choice scans under the current work id; a failed save reports an error instead.
        assertEquals(listOf(CleanerEffect.Scan(finished.state.workId)), finished.effects)
        val failed = reduce(changed.state, CleanerMessage.BackendSelectionFinished(root, saved = false))
        assertEquals(CleanerError.BACKEND_SELECTION_FAILED, failed.state.error)
        // Losing the connection mid-scan cancels the scan.
        val scanning = intent(state, CleanerIntent.Refresh).state
        val lost = reduce(scanning, CleanerMessage.ConnectionChanged(ready.copy(status = PrivilegeStatus.STOPPED)))
        assertEquals(CleanerActivity.IDLE, lost.state.activity)
        // A repeated READY for the same backend is not a change and leaves the scan running.
        assertEquals(scanning, reduce(scanning, CleanerMessage.ConnectionChanged(ready)).state)
    }

    @Test
    fun changesRunOnlyFromAConfirmationAndResultsSurviveTheRescan() {
        val state = intent(scanned(), CleanerIntent.TogglePackage("com.xiaomi.registration")).state
        val confirming = intent(state, CleanerIntent.RequestAction(PackageAction.UNINSTALL)).state
        // Requesting an action with a package selected opens a confirmation panel, and nothing
        // runs yet.
        val panel = confirming.panel as CleanerPanel.Confirmation
        val change = intent(confirming, CleanerIntent.ConfirmAction)
        // Confirming marks the package's state in the current space UNKNOWN and sends the
        // confirmed panel as the change request.
        assertEquals(PackageState.UNKNOWN, change.state.snapshot!!.packages[0].users[0])
        val effect = change.effects.single() as CleanerEffect.Change
        assertEquals(panel, effect.request)
        // Nothing to restore: no confirmation opens.
        assertEquals(state, intent(state, CleanerIntent.RequestAction(PackageAction.RESTORE)).state)
        // A finish with an id the change was not issued with is ignored.
        assertEquals(change.state, reduce(change.state, CleanerMessage.ChangeFinished(effect.id + 5, PackageAction.UNINSTALL, emptyList(), false)).state)
        val finished = reduce(change.state, CleanerMessage.ChangeFinished(effect.id, PackageAction.UNINSTALL, emptyList(), false))
        // The matching finish opens the results panel and also asks for a rescan.
        assertTrue(finished.state.panel is CleanerPanel.Results)
        assertTrue(finished.effects.single() is CleanerEffect.Scan)
        // Without a connection there is no rescan, and a failed request stays reported.
        val offline = change.state.copy(connection = ready.copy(status = PrivilegeStatus.STOPPED))
        val failed = reduce(offline, CleanerMessage.ChangeFinished(effect.id, PackageAction.UNINSTALL, emptyList(), requestFailed = true))
        assertEquals(CleanerError.ACTION_FAILED, failed.state.error)
        assertTrue(failed.effects.isEmpty())
    }
}
