package com.welrodex.telemetrycleaner

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the app starts as a launcher would start it and shows the cleaner screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = stopApp()

    @Test
    fun showsCleanerScreenWithBackendStatus() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is TelemetryCleanerApplication)
        compose.onNodeWithText("Cleaner").assertIsDisplayed()
        // No Shizuku server and no Shizuku app: the summary card says so.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Shizuku is not installed").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Use root").assertIsDisplayed()
    }
}
