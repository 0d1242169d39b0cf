package com.welrodex.telemetrycleaner

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.welrodex.telemetrycleaner.service.AutoCleanupService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 9: auto cleanup turned on in the settings (interval 15) starts the service, whose check
 * uninstalls the returning RegService from space 0; the notification and the history show it, and
 * turning it off stops the service.
 */
@RunWith(RobolectricTestRunner::class)
class AutoCleanupTest {
    private val device = DeviceRule {
        put("shizukuPermission", "granted")
        // Leaves RegService as the one auto cleanup package installed in space 0.
        getJSONObject("packages").remove("com.oppo.ctautoregist")
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    @After fun tearDown() = stopApp()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** compose.waitUntil only sleeps: the service's Dispatchers.Main work needs the main looper idled. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun waitForText(text: String) = await {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun notificationText(): String? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull()
            ?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun switchOnStartsServiceThatRemovesReturningPackageAndRecordsIt() {
        compose.onNodeWithContentDescription("Settings").performClick()
        // Before any check, the history's placeholder is drawn in a dark text colour on its light card.
        compose.onNodeWithText("Auto cleanup history").performScrollTo().performClick()
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText("No checks yet").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        assertTrue(layouts.single().layoutInput.style.color.luminance() < 0.5f)
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Check interval").performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("15")
        compose.onNodeWithText("Save").performClick()
        waitForText("15 minutes")
        compose.onNodeWithText("Auto cleanup").performScrollTo().performClick()
        compose.onNodeWithText("Turn on").performClick()

        // Robolectric records the start; the system's part, creating the service, is done here.
        await { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals(AutoCleanupService::class.java.name, intent.component?.className)
        val controller = Robolectric.buildService(AutoCleanupService::class.java, intent).create().startCommand(0, 1)

        await { device.userState("com.miui.dmregservice", 0)?.getBoolean("installed") == false }
        await { notificationText() == "Monitoring" }
        waitForText("Monitoring")

        compose.onNodeWithText("Auto cleanup history").performScrollTo().performClick()
        waitForText("RegService")
        compose.onNodeWithText("Complete").assertExists()
        compose.onNodeWithText("Uninstalled").assertExists()
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        compose.onNodeWithText("Auto cleanup").performScrollTo().performClick()
        var stopped: Intent? = null
        await { stopped = stopped ?: shadowOf(app).nextStoppedService; stopped != null }
        assertEquals(AutoCleanupService::class.java.name, stopped?.component?.className)
        // The next check, 15 minutes on, finds auto cleanup off and the service stops itself.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        await { shadowOf(controller.get()).isStoppedBySelf }
        controller.destroy()
    }
}
