package com.welrodex.telemetrycleaner

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not one of the tests): starts the app on the sample device, with the
 * Shizuku server stand-in running, taps Authorize as the user would so the scan runs, and writes a
 * screenshot of what the cleaner screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(DeviceRule()).around(compose)

    @After fun tearDown() = stopApp()

    @Test
    fun start() {
        compose.waitForIdle()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Authorize").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Authorize")[0].performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("AutoRegistration").fetchSemanticsNodes().isNotEmpty() }
        compose.mainClock.advanceTimeBy(2_000)
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        File(dir, "cleaner-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

}
