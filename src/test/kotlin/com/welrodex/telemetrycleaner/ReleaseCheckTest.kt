/*
 * Tests the settings screen's Project link and the version check against a ReleaseServer that
 * serves latest.json from a temporary folder. Each check rewrites or deletes that file, taps the
 * Version row, and waits for a dialog with the expected title. Started activities are read back
 * through Robolectric's shadow activity as VIEW intents. The server is opened with use, so it is
 * closed when the test body ends.
 */
package com.welrodex.telemetrycleaner

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.welrodex.telemetrycleaner.stubs.ReleaseServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: the version row checks the release server stand-in; the links start view intents. */
@RunWith(RobolectricTestRunner::class)
class ReleaseCheckTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = stopApp()

    /**
     * The node lookup is lazy, so scrolling the list to the row in also runs before the caller's
     * click reaches the node.
     */
    private fun row(text: String) = compose.onNodeWithText(text).also {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
    }

    private fun assertViewIntent(url: String) {
        // nextStartedActivity takes the next recorded intent, so each call checks one link tap in
        // order.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    /** Serves body (or a 404 when null), taps the version row and waits for the dialog titled title. */
    private fun checkShows(body: String?, title: String) {
        val latest = folder.root.resolve("latest.json")
        // Deleting the file makes the server answer 404, as the comment above says.
        if (body == null) latest.delete() else latest.writeText(body)
        row("Version").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun close() = compose.onNodeWithText("Close").performClick()

    @Test
    fun versionRowShowsEachOutcomeAndLinksStartViewIntents() = ReleaseServer(folder.root.resolve("latest.json")).use {
        compose.onNodeWithContentDescription("Settings").performClick()
        row("Project").performClick()
        assertViewIntent("https://github.com/welrodex/TelemetryCleaner")

        // The installed version is 1.3, so tag v1.3 counts as up to date.
        checkShows("""{"tag_name":"v1.3"}""", "Up to date").also { close() }
        checkShows(null, "No release found").also { close() }
        // Both a beta tag and truncated JSON end in Check failed, not in Update available.
        checkShows("""{"tag_name":"v1.4-beta.1"}""", "Check failed").also { close() }
        checkShows("""{"tag_name":""", "Check failed").also { close() }
        checkShows("""{"tag_name":"v1.4","name":"1.4"}""", "Update available")
        compose.onNodeWithText("You have version 1.3. Version v1.4 is available.").assertIsDisplayed()
        compose.onNodeWithText("Open release").performClick()
        // The release link is built from the served tag, v1.4.
        assertViewIntent("https://github.com/welrodex/TelemetryCleaner/releases/tag/v1.4")
    }
}
