/* Jobs 4 and 5 on the device stand-in: uninstall, freeze, restore, a refused uninstall, the Dhizuku fallback. */
package com.welrodex.telemetrycleaner

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric runs MainActivity with a 411dp by 1600dp screen configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PackageChangeTest {
    /**
     * Dhizuku is marked installed and active but not granted, so the last test can see the
     * permission request and then see granted turn true in the description.
     */
    private val device = DeviceRule {
        put("dhizuku", JSONObject("""{"installed": true, "active": true, "granted": false}"""))
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Device is the outer rule, so the description is written and Shizuku started before the
     * activity launches, and Shizuku is stopped only after the activity rule has finished.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    /**
     * The getter resolves CleanerSettings from Koin's global context on each access, so it reaches
     * the instance of the app that the running test started.
     */
    private val settings get() = GlobalContext.get().get<CleanerSettings>()

    @After fun tearDown() = stopApp()

    /**
     * This matches nodes under an ancestor with a pane title, which these tests treat as the open
     * sheet; adding !inSheet instead picks the package list behind it.
     */
    private val inSheet = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.PaneTitle))

    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    /**
     * Polls for up to 30 seconds until at least atLeast nodes match. For example, atLeast = 4
     * waits for two packages in two spaces.
     */
    private fun waitFor(matcher: SemanticsMatcher, atLeast: Int = 1) = compose.waitUntil(30_000) { count(matcher) >= atLeast }

    private fun text(value: String) = hasText(value, substring = true)

    /** Authorizes Shizuku, waits for the scan, picks the spaces and selects the packages. */
    private fun start(work: Boolean, vararg packages: String) {
        // The first Authorize node is the Shizuku one; the main list only appears after it is
        // tapped.
        waitFor(text("Authorize"))
        compose.onAllNodesWithText("Authorize")[0].performClick()
        waitFor(text("AutoRegistration"))
        val chip = hasText("Work") and isSelectable()
        // The chip is tapped only when its state differs from work. With work = true and the chip
        // unselected, the count is 0, so false != true and it is clicked.
        if ((count(chip and isSelected()) > 0) != work) compose.onNode(chip).performClick()
        packages.forEach(::select)
    }

    /** Waits until the package can be selected (not while a rescan has its state unknown). */
    private fun select(name: String) {
        // Waits until the checkbox is enabled before clicking, because a click during a rescan
        // would not register.
        waitFor(hasContentDescription("Select $name") and isEnabled())
        compose.onNode(hasContentDescription("Select $name")).performClick()
        // Waits for the checkbox to report on, so the toolbar reflects the selection before the
        // next step.
        waitFor(hasContentDescription("Select $name") and isOn())
    }

    /** The floating selection toolbar comes after the package cards, which have the same buttons. */
    private fun tapToolbar(action: String) = compose.onAllNodesWithText(action).onLast().performClick()

    /**
     * The sheet also holds a toggleable option with the same text (for example the Freeze switch),
     * so !isToggleable() keeps only the action button.
     */
    private fun confirm(action: String) = compose.onNode(hasText(action) and inSheet and !isToggleable()).performClick()

    /**
     * The !! fails the test if the package or its entry for that space is missing from the
     * description.
     */
    private fun user(name: String, id: Int) = device.userState(name, id)!!

    @Test
    fun uninstallBatchInTwoSpacesThenRescanShowsThemRestorable() {
        // Adding an installed entry for space 10 puts both selected packages in both spaces, which
        // gives the two rows per space and the four results below.
        device.edit { getJSONObject("packages").getJSONObject("com.miui.dmregservice").getJSONObject("users").put("10", JSONObject("""{"installed": true}""")) }
        start(work = true, "AutoRegistration", "RegService")
        tapToolbar("Uninstall")
        waitFor(text("Uninstall components?"))
        assertEquals(2, count(hasText("Main space") and inSheet))
        assertEquals(2, count(hasText("Work") and inSheet))
        confirm("Uninstall")
        // Four results means two packages times two spaces.
        waitFor(hasText("Uninstalled") and inSheet, atLeast = 4)
        for (name in listOf("com.xiaomi.registration", "com.miui.dmregservice")) for (id in listOf(0, 10)) {
            assertEquals(false, user(name, id).getBoolean("installed"))
        }
        // After the operation, the list outside the sheet must show all four entries as
        // restorable, which means the rescan has reached the list.
        waitFor(text("Uninstalled, restorable") and !inSheet, atLeast = 4)
    }

    @Test
    fun restoreReinstallsFromTheKeptCopy() {
        // Marking space 0 as not installed gives Restore something to act on.
        device.edit { getJSONObject("packages").getJSONObject("com.xiaomi.registration").getJSONObject("users").getJSONObject("0").put("installed", false) }
        start(work = false, "AutoRegistration")
        tapToolbar("Restore")
        waitFor(text("Restore components?"))
        confirm("Restore")
        waitFor(hasText("Restored") and inSheet)
        assertEquals(true, user("com.xiaomi.registration", 0).getBoolean("installed"))
    }

    @Test
    fun freezeOnlyDisablesInstead() {
        start(work = false, "AutoRegistration")
        tapToolbar("Uninstall")
        // Turning the Freeze switch on changes the confirmation title and its action from
        // uninstall to freeze.
        compose.onNode(hasText("Freeze") and isToggleable()).performClick()
        waitFor(text("Freeze components?"))
        confirm("Freeze")
        waitFor(hasText("Frozen") and inSheet)
        // Freeze only changes the enabled value; installed stays true.
        assertEquals(3, user("com.xiaomi.registration", 0).getInt("enabled"))
        assertEquals(true, user("com.xiaomi.registration", 0).getBoolean("installed"))
    }

    @Test
    fun refusedUninstallReportsTheDenialWithSystemLogAndHelperRequest() {
        // CTAutoRegist is the package whose uninstall is refused, as the asserts below show.
        start(work = false, "CTAutoRegist")
        tapToolbar("Uninstall")
        confirm("Uninstall")
        waitFor(text("The system denied the operation."))
        compose.onNode(hasContentDescription("Copy denial logs")).performClick()
        compose.waitForIdle()
        // The !! calls fail the test if nothing was copied to the clipboard.
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, "Target: com.oppo.ctautoregist in space 0" in clip)
        assertTrue(clip, "Related system log:" in clip && "Not removing package com.oppo.ctautoregist for user 0" in clip)
        assertTrue(clip, "Helper: submitted" in clip && "DELETE_REQUESTED com.oppo.ctautoregist user 0 version 12" in clip)
        assertTrue(clip, "Delete of com.oppo.ctautoregist for user 0 failed" in clip)
        // The refused package is still installed in the description.
        assertEquals(true, user("com.oppo.ctautoregist", 0).getBoolean("installed"))
    }

    @Test
    fun dhizukuNoticeAsksPermissionThenDhizukuRemovesWhatTheSystemRefused() {
        // The setting is a suspend call, so it runs blocking before start; once the system
        // refuses, the sheet offers Dhizuku.
        runBlocking { settings.setDhizukuEnhancement(true) }
        start(work = false, "CTAutoRegist")
        tapToolbar("Uninstall")
        confirm("Uninstall")
        waitFor(text("Dhizuku can help"))
        // The Authorize scoped to the sheet is the Dhizuku button, not the Shizuku button on the
        // main screen.
        compose.onNode(hasText("Authorize") and inSheet).performClick()
        waitFor(text("Dhizuku is ready"))
        assertTrue(device.description().getJSONObject("dhizuku").getBoolean("granted"))
        compose.onNode(hasText("Done") and inSheet).performClick()
        // The package is selected again, waiting until the rescan leaves it enabled.
        select("CTAutoRegist")
        tapToolbar("Uninstall")
        confirm("Uninstall")
        waitFor(hasText("Uninstalled") and inSheet)
        // The second attempt goes through Dhizuku, so the same package is now uninstalled in space
        // 0.
        assertEquals(false, user("com.oppo.ctautoregist", 0).getBoolean("installed"))
    }
}
