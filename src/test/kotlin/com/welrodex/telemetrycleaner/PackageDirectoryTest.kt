/*
 * Drives the package directory through the UI. The test authorizes Shizuku, opens the directory
 * from settings, is refused for an absent name, adds one the device holds, and checks that the
 * cleaner list gains it and later loses it. The default DeviceRule is the outer rule, so the
 * description and Shizuku are ready before the activity starts. openDirectory and backToCleaner
 * move between the cleaner and the directory. waitForCleanerList polls by scrolling the list,
 * because the list changes only after a rescan.
 */
package com.welrodex.telemetrycleaner

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 7: add a custom package the device holds (an absent one is refused), then remove it. Default
 * screen size: on a tall one (h1600dp) Robolectric never idles with a text field in an AlertDialog.
 */
@RunWith(RobolectricTestRunner::class)
class PackageDirectoryTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(DeviceRule()).around(compose)

    @After fun tearDown() = stopApp()

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Whether the cleaner's list holds text, scrolled to it when it does; waits for a rescan to say so. */
    private fun waitForCleanerList(text: String, listed: Boolean) = compose.waitUntil(60_000) {
        // performScrollToNode throws when no child matches, so runCatching turns the scroll into a
        // presence check. Comparing the result with listed lets the same loop wait either for a
        // package to appear or for it to go.
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess == listed
    }

    private fun openDirectory() {
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Package directory"))
        compose.onNodeWithText("Package directory").performClick()
    }

    /**
     * Two Back presses lead from the directory to settings and then to the cleaner.
     */
    private fun backToCleaner() = repeat(2) { compose.onNodeWithContentDescription("Back").performClick() }

    @Test
    fun addLookedUpPackageThenRemoveIt() {
        waitForText("Authorize")
        compose.onNodeWithText("Authorize").performClick()
        waitForText("AutoRegistration")

        openDirectory()
        compose.onNodeWithText("Add package").performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("com.example.absent")
        field.performImeAction()
        // The refusal shows as a message while the dialog and its field stay open, so the same
        // field is replaced and submitted again.
        waitForText("com.example.absent is not on this device.")
        field.performTextReplacement("com.example.tracker")
        field.performImeAction()
        // The dialog closing, with no text field left, is the sign that the package was accepted.
        compose.waitUntil(60_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("com.example.tracker").assertExists()

        backToCleaner()
        waitForCleanerList("com.example.tracker", listed = true)
        // A custom package is listed under its own section header.
        compose.onNodeWithText("Custom packages").assertExists()

        openDirectory()
        compose.onNodeWithContentDescription("Remove from directory").performClick()
        compose.waitUntil(60_000) { compose.onAllNodesWithText("com.example.tracker").fetchSemanticsNodes().isEmpty() }
        backToCleaner()
        waitForCleanerList("AutoRegistration", listed = true)
        // AutoRegistration is awaited first so the list is known to be loaded; otherwise the
        // absence check could pass on a list that has not been filled yet.
        waitForCleanerList("com.example.tracker", listed = false)
    }
}
