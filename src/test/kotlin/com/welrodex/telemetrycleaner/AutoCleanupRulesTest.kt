/*
 * Two Robolectric tests pin down auto cleanup rules without driving the UI. The first builds a
 * CleanerRepository and a two-space snapshot, then asks isAutoCleanupAllowed for each space while
 * the settings change step by step. The second fills the history store one removal past its cap
 * and checks the order, the cap and the last check. Both take CleanerSettings or
 * AutoCleanupHistoryStore from Koin's GlobalContext, so the app must have started Koin before the
 * test body runs.
 */
package com.welrodex.telemetrycleaner

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.AutoCleanupHistoryStore
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.data.isAutoCleanupAllowed
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheck
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus.COMPLETE
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus.INCOMPLETE
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupRemoval
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job 9 rules: the spaces auto cleanup may act in, and what its history keeps. */
@RunWith(RobolectricTestRunner::class)
class AutoCleanupRulesTest {
    /** Registers the sample device's spaces with the UserManager: 0 (serial 0) and 10 (serial 10). */
    @get:Rule val device = DeviceRule(shizuku = false)

    @After fun tearDown() = stopApp()

    /**
     * These serials match the ones DeviceRule registers: owner 0 and work 10.
     */
    private val owner = AndroidUser(0, "Owner", 0L)
    private val work = AndroidUser(10, "Work", 10L)

    @Test
    fun actsOnlyWhenEnabledInIncludedSpacesWhoseSerialStillMatches() = runBlocking {
        val settings = GlobalContext.get().get<CleanerSettings>()
        val repository = CleanerRepository(ApplicationProvider.getApplicationContext<Application>())
        // The package list is empty because this rule looks only at users and currentUserId.
        val snapshot = ScanSnapshot(currentUserId = 0, users = listOf(owner, work), packages = emptyList())
        // Fresh Ref holders are passed on every call, so nothing is carried over from one
        // assertion to the next.
        suspend fun allowed(user: AndroidUser) = repository.isAutoCleanupAllowed(
            user, coroutineContext, settings, snapshot, Ref.ObjectRef(), Ref.BooleanRef(),
        )

        assertFalse("auto cleanup off", allowed(owner))
        settings.setAutoCleanupEnabled(true)
        assertTrue(allowed(owner))
        // Serial 7 differs from the registered 0 for user 0, so the space is treated as a
        // different one.
        assertFalse("serial changed since the scan (space recreated)", allowed(owner.copy(serialNumber = 7L)))
        assertFalse("no spaces selected: only the current space is included", allowed(work))
        // Spaces are selected by serial, not by user id. Here 10L happens to be both.
        settings.setSelectedSpaces(setOf(10L))
        assertTrue(allowed(work))
        assertFalse("space 0 no longer selected", allowed(owner))
    }

    @Test
    fun historyKeepsNewestHundredRemovalsFirstAndTheLastCheck() = runBlocking {
        val store = GlobalContext.get().get<AutoCleanupHistoryStore>()
        // Each removal's timeMillis is n, and even n counts as a success. This lets the order be
        // read straight from the timestamps.
        fun removal(n: Int) = AutoCleanupRemoval(n.toLong(), "com.example.p$n", owner, success = n % 2 == 0)

        store.recordCheck(AutoCleanupCheck(INCOMPLETE, 5L))
        (1..101).forEach { store.recordRemoval(removal(it)) }
        val history = store.history.first()
        // 101 down to 2 is 100 entries, so removal(1), the oldest, is the one dropped.
        assertEquals("newest first, the oldest dropped past 100", (101L downTo 2L).toList(), history.removals.map { it.timeMillis })
        assertEquals(listOf(removal(101), removal(100)), history.removals.take(2))
        assertEquals(AutoCleanupCheck(INCOMPLETE, 5L), history.lastCheck)

        store.recordCheck(AutoCleanupCheck(COMPLETE, 6L))
        // recordCheck replaces only lastCheck and leaves all 100 removals as they were.
        assertEquals(history.copy(lastCheck = AutoCleanupCheck(COMPLETE, 6L)), store.history.first())
    }
}
