/*
 * The settings screen: appearance (theme palette), cleanup (Dhizuku enhancement, auto cleanup,
 * its interval, the package directory and the history) and about (project link, version with the
 * release check). It is stateless apart from which cleanup dialog is open: the preferences, the
 * auto cleanup status and whether a release check runs come in as parameters, and every change
 * goes back out through a callback, so the caller saves it and the new value flows back in.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupStatus
import com.welrodex.telemetrycleaner.data.preferences.CleanerPreferences
import com.welrodex.telemetrycleaner.data.preferences.ThemePalette
import com.welrodex.telemetrycleaner.ui.components.SecondaryListScreen
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme

/**
 * Only palette, dhizukuEnhancement, autoCleanupEnabled and autoCleanupIntervalMinutes are read
 * from preferences here. Every callback is handed on unwrapped, so the caller sees exactly the
 * value a control produced and decides what to save.
 */
@Composable
fun SettingsScreen(
    preferences: CleanerPreferences,
    autoCleanupStatus: AutoCleanupStatus,
    versionName: String,
    checkingRelease: Boolean,
    onPaletteChange: (ThemePalette) -> Unit,
    onDhizukuEnhancementChange: (Boolean) -> Unit,
    onAutoCleanupChange: (Boolean) -> Unit,
    onAutoCleanupIntervalChange: (Int) -> Unit,
    onOpenDirectory: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenProject: () -> Unit,
    onCheckRelease: () -> Unit,
    onBack: () -> Unit,
) {
    // Each group is one item with its own fixed key. The three keys must stay distinct so each
    // group keeps its identity when the list recomposes.
    SecondaryListScreen(
        titleRes = R.string.settings,
        onBack = onBack,
        content = {
            item(key = "appearance") {
                // Each group title comes from a string resource resolved during composition, so it
                // follows the current locale.
                SettingsGroup(stringResource(R.string.settings_group_appearance)) {
                    // dynamicColorAvailable is left at its default, the SDK_INT >= S check, so
                    // whether the SYSTEM swatch is offered depends on the device.
                    ThemeSettings(
                        palette = preferences.palette,
                        onPaletteChange = onPaletteChange,
                    )
                }
            }
            item(key = "cleanup") {
                // Cleanup is the only group whose rows depend on more than one input: preferences
                // for the values, and autoCleanupStatus for the live state.
                SettingsGroup(stringResource(R.string.settings_group_cleanup)) {
                    // A change made here reaches the screen again only after the caller stores it
                    // and passes new preferences. Until then, each control shows the old value.
                    CleanupSettings(
                        dhizukuEnhancement = preferences.dhizukuEnhancement,
                        autoCleanupEnabled = preferences.autoCleanupEnabled,
                        autoCleanupIntervalMinutes = preferences.autoCleanupIntervalMinutes,
                        autoCleanupStatus = autoCleanupStatus,
                        onDhizukuEnhancementChange = onDhizukuEnhancementChange,
                        onAutoCleanupChange = onAutoCleanupChange,
                        onAutoCleanupIntervalChange = onAutoCleanupIntervalChange,
                        onOpenDirectory = onOpenDirectory,
                        onOpenHistory = onOpenHistory,
                    )
                }
            }
            item(key = "about") {
                // About holds two plain SettingsRow entries with no switch. Each acts only through
                // its click callback.
                SettingsGroup(stringResource(R.string.settings_group_about)) {
                    // This row is always clickable, so every tap calls onOpenProject.
                    SettingsRow(
                        icon = R.drawable.ic_settings_project,
                        title = stringResource(R.string.settings_project),
                        modifier = Modifier.clickable(onClick = onOpenProject),
                        summary = stringResource(R.string.settings_project_description),
                    )
                    // While a check runs the row says so, shows a spinner and ignores taps, so
                    // one check at a time reaches the caller.
                    SettingsRow(
                        icon = R.drawable.ic_settings_version,
                        title = stringResource(R.string.settings_version),
                        modifier = Modifier.clickable(enabled = !checkingRelease, onClick = onCheckRelease),
                        summary = if (checkingRelease) {
                            // Example: with checkingRelease true, the summary is this string,
                            // trailing is a 20 dp spinner and extra is null. With it false, the
                            // summary is versionName, there is no trailing content, and the
                            // description sits below.
                            stringResource(R.string.settings_version_checking)
                        } else {
                            // versionName is shown verbatim, for example "1.0.0" in the preview.
                            versionName
                        },
                        trailing = if (checkingRelease) {
                            { CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp) }
                        } else {
                            // SettingsRow invokes trailing only when it is non-null, so no space
                            // is kept at the row's end outside a check.
                            null
                        },
                        extra = if (checkingRelease) {
                            // The description is dropped during a check, so the row shows only the
                            // checking text and the spinner.
                            null
                        } else {
                            {
                                // bodySmall is one step below the summary's bodyMedium, which
                                // marks this text as secondary to the version.
                                Text(
                                    text = stringResource(R.string.settings_version_description),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        },
                    )
                }
            }
        },
    )
}

/**
 * The preview renders the screen in its idle state only. No check is running and every callback is
 * empty.
 */
@Preview(showBackground = true)
@Composable
private fun SettingsScreenPreview() {
    // dynamicColor = false keeps the preview on the fixed palette, whatever the device's wallpaper
    // colours.
    TelemetryCleanerTheme(dynamicColor = false) {
        // autoCleanupEnabled is true and the status is MONITORING, so the cleanup group renders
        // its enabled state. checkingRelease is false, so the version row shows "1.0.0" with its
        // description.
        SettingsScreen(
            preferences = CleanerPreferences(palette = ThemePalette.PURPLE, autoCleanupEnabled = true),
            autoCleanupStatus = AutoCleanupStatus.MONITORING,
            versionName = "1.0.0",
            checkingRelease = false,
            onPaletteChange = {},
            onDhizukuEnhancementChange = {},
            onAutoCleanupChange = {},
            onAutoCleanupIntervalChange = {},
            onOpenDirectory = {},
            onOpenHistory = {},
            onOpenProject = {},
            onCheckRelease = {},
            onBack = {},
        )
    }
}
