/*
 * Holds fixed composable pieces for the settings sections: section titles in bodyLarge style,
 * check and palette icons, a 14 dp check centered in a box, a 20 dp spinner with a 2 dp stroke,
 * and an appearance group that wraps a theme block. The appearance group lambda reads the theme
 * block property that is declared after it. This works only because the read happens when the lambda runs, after the whole object
 * has been initialized. Reading that property during initialization would find it still unset.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.preferences.ThemePalette

/**
 * Shared composable lambdas used by the settings sections.
 */
internal object ComposableSingletonsSettingsSectionsKt {
    /**
     * The bodyLarge style comes from the current MaterialTheme, so the text follows the active
     * theme's typography.
     */
    val dhizukuEnhancementTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_dhizuku_enhancement),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Without a size modifier, this check takes the Icon's default size, unlike the smaller
     * switch-thumb variant below it.
     */
    val checkIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_check),
            contentDescription = null,
        )
    }

    // Check mark sized for a switch thumb.
    val switchThumbCheckIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_check),
            contentDescription = null,
            modifier = Modifier.size(SwitchDefaults.IconSize),
        )
    }

    /**
     * Title text for the theme row, in the same bodyLarge style as the other section titles.
     */
    val themeTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_theme),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * The palette icon has no content description, so accessibility services do not announce it.
     */
    val paletteIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_palette),
            contentDescription = null,
        )
    }

    /**
     * Small check mark centered in a box.
     */
    val swatchCheckMark: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // At 14 dp, the check is smaller than Icon's default 24 dp, and the Box centers it.
            Icon(
                painter = painterResource(R.drawable.ic_settings_check),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
        }
    }

    /**
     * Small indeterminate progress spinner.
     */
    val progressSpinner: @Composable () -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp,
        )
    }

    /**
     * Appearance group holding the theme settings block.
     */
    val appearanceGroupSample: @Composable () -> Unit = {
        SettingsGroup(stringResource(R.string.settings_group_appearance), themeSettingsSample)
    }

    /**
     * Theme settings block with a fixed palette and a no-op change callback.
     */
    val themeSettingsSample: @Composable ColumnScope.() -> Unit = {
        ThemeSettings(ThemePalette.PURPLE, {}, true)
    }
}
