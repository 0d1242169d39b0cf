package com.welrodex.telemetrycleaner

import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 8: a picked palette recolours the app; it and the Dhizuku switch are still set after a restart. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class SettingsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = stopApp()

    private val dhizuku get() = compose.onNodeWithText("Dhizuku enhancement")
    private val purpleSelected = hasContentDescription("Purple") and isSelected()

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Whether the checked switch's track is drawn in the purple palette's (light) primary colour.
     * The looper runs on first, so the ripple of the tapped row has faded out of the picture.
     */
    private fun switchIsPurple(): Boolean {
        // Colour changes and the tapped row's ripple animate: let them finish before capturing.
        compose.mainClock.advanceTimeBy(2_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.waitForIdle()
        val bitmap = dhizuku.captureToImage().asAndroidBitmap()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Purple's primary, give or take rounding in the renderer.
        return pixels.any { pixel ->
            listOf(16, 8, 0).all { shift -> kotlin.math.abs((pixel shr shift and 0xFF) - (0x7353A4 shr shift and 0xFF)) <= 6 }
        }
    }

    @Test
    fun paletteAndDhizukuSwitchAreSavedAcrossRestart() {
        compose.onNodeWithContentDescription("Settings").performClick()
        dhizuku.assertIsOff().performClick()
        waitFor(hasText("Dhizuku enhancement") and isOn())
        assertFalse(switchIsPurple())

        compose.onNodeWithContentDescription("Purple").performClick()
        waitFor(purpleSelected)
        assertTrue(switchIsPurple())

        compose.activityRule.scenario.recreate()
        waitFor(purpleSelected)
        dhizuku.assertIsOn()
        assertTrue(switchIsPurple())
    }
}
