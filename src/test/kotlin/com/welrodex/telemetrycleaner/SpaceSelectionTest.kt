/*
 * Two screen tests on a device whose permission DeviceRule has already granted. The first toggles
 * the Work space and watches its "Work:" badges appear and then go. The second sets the user list
 * to JSON null and waits for the denied-permission message. Each waitUntil throws on timeout,
 * which fails the test.
 */
package com.welrodex.telemetrycleaner

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3: spaces are picked on the cleaner screen, and a user list that cannot be read is reported. */
@RunWith(RobolectricTestRunner::class)
class SpaceSelectionTest {
    private val device = DeviceRule { put("shizukuPermission", "granted") }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    @After fun tearDown() = stopApp()

    /**
     * Counts substring matches, so "Work:" covers every badge of that space whatever its state.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test
    fun selectingAndDeselectingASpaceAddsAndDropsItsBadges() {
        compose.waitUntil(20_000) { count("AutoRegistration") > 0 }
        // Before the toggle only the current space is selected, so no Work badge shows.
        assertTrue(count("Work:") == 0)
        compose.onNodeWithText("Work").performClick()
        compose.waitUntil(10_000) { count("Work: Installed") > 0 }
        compose.onNodeWithText("Work").performClick()
        compose.waitUntil(10_000) { count("Work:") == 0 }
    }
}

@RunWith(RobolectricTestRunner::class)
class UnreadableSpacesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain
        .outerRule(DeviceRule { put("shizukuPermission", "granted"); put("users", JSONObject.NULL) })
        .around(compose)

    @After fun tearDown() = stopApp()

    @Test
    fun showsTheSpaceScanError() {
        compose.waitUntil(20_000) {
            compose.onAllNodesWithText("Permission to read the spaces on this device was denied.")
                .fetchSemanticsNodes().isNotEmpty()
        }
    }
}
