/*
 * Starts MainActivity on a DeviceRule device built with shizuku = false, taps "Use root", and
 * waits for the root connection and a scan result. It then checks through Koin that
 * CleanerSettings saved ROOT, and that a second launch also shows root connected. DeviceRule is
 * the outer rule, so its device is set up before the activity starts.
 */
package com.welrodex.telemetrycleaner

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job 2, root side: with no Shizuku, the summary card switches to root, which connects through su. */
@RunWith(RobolectricTestRunner::class)
class RootBackendTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain
        .outerRule(DeviceRule(shizuku = false) { put("shizukuInstalled", false) })
        .around(compose)

    @After fun tearDown() = stopApp()

    /**
     * count lets a caller wait for more than one matching node; waitUntil throws after 20 s, which
     * fails the test.
     */
    private fun waitForText(text: String, count: Int = 1) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size >= count
    }

    @Test
    fun switchesToRootScansAndKeepsTheChoice() {
        waitForText("Shizuku is not installed")
        compose.onNodeWithText("Use root").performClick()
        waitForText("Root connected")
        waitForText("AutoRegistration")
        val saved = runBlocking { GlobalContext.get().get<CleanerSettings>().readPreferences().backend }
        assertEquals(PrivilegeBackend.ROOT, saved)
        // A second start of the activity comes back on root as well.
        ActivityScenario.launch(MainActivity::class.java).use { waitForText("Root connected", count = 2) }
    }
}
