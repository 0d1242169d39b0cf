package com.welrodex.telemetrycleaner

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 6: the details sheet of a scanned package, overview and permissions per space. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PackageDetailsTest {
    // Only AutoRegistration is left among the built-in packages; space 10 has it frozen.
    private val device = DeviceRule {
        getJSONObject("packages").apply {
            remove("com.miui.dmregservice")
            remove("com.oppo.ctautoregist")
            getJSONObject("com.xiaomi.registration").getJSONObject("users").getJSONObject("10").put("enabled", 3)
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    @After fun tearDown() = stopApp()

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun waitForText(text: String) = compose.waitUntil(60_000) { count(text) > 0 }

    @Test
    fun detailsShowVersionPathSpacesAndPermissionsPerSpace() {
        waitForText("Authorize")
        compose.onNodeWithText("Authorize").performClick()
        waitForText("AutoRegistration")
        compose.onNodeWithText("Details").performClick()

        waitForText("/system/app/AutoRegistration")
        compose.onNodeWithText("1.3 (4)").assertExists()
        compose.onNodeWithText("Main space: Installed").assertExists()
        compose.onNodeWithText("Work: Frozen").assertExists()

        // Space 0 (current): all five requested permissions granted (runtime and install).
        compose.onNodeWithText("Permissions").performClick()
        waitForText("android.permission.RECEIVE_BOOT_COMPLETED")
        compose.waitUntil(60_000) { count("Granted") == 5 && count("Not granted") == 0 }
        // Protections and labels as the description defines them: three SMS/phone permissions are
        // dangerous, INTERNET and RECEIVE_BOOT_COMPLETED normal; the latter has no label.
        compose.waitUntil(60_000) { count("Dangerous") == 3 && count("Other") == 2 && count("Unknown") == 0 }
        compose.onNodeWithText("read your text messages (SMS or MMS)").assertExists()
        compose.onNodeWithText("have full network access").assertExists()

        // Space 10: READ_SMS and SEND_SMS are denied there.
        compose.onNodeWithText("Space: Main space").performClick()
        compose.onAllNodesWithText("Work").onLast().performClick()
        compose.waitUntil(60_000) { count("Granted") == 3 && count("Not granted") == 2 }
    }
}
