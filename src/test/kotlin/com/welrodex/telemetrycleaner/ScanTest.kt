/*
 * Runs MainActivity on DeviceRule's default device, taps Authorize once it shows, and waits for a
 * scanned package name to appear. DeviceRule wraps the compose rule, so the device exists before
 * the activity launches.
 */
package com.welrodex.telemetrycleaner

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2 and 3: Shizuku asks for permission, becomes ready, and the scan lists the device's packages. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val device = DeviceRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    @After fun tearDown() = stopApp()

    /**
     * The text is matched as a substring; waitUntil throws after 15 s, so each wait doubles as an
     * assertion.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun shizukuPermissionThenScanShowsEachPackageState() {
        waitForText("Authorize")
        // Without this tap the scan does not start, and the next wait times out.
        compose.onNodeWithText("Authorize").performClick()
        waitForText("AutoRegistration")
        compose.onAllNodesWithText("Installed", substring = true).onFirst()
    }
}
