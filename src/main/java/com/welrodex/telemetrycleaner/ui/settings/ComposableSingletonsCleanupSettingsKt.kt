/*
 * Holds the fixed composable pieces for the cleanup settings screen: a check icon sized for a
 * switch thumb, save and cancel button labels, the interval dialog's title, error and unit texts,
 * the enable dialog's title and confirm label, and two dialogs filled with 30 and empty callbacks.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.welrodex.telemetrycleaner.R

/**
 * Shared composable lambdas used by the cleanup settings screen.
 */
internal object ComposableSingletonsCleanupSettingsKt {
    // Check mark sized for a switch thumb.
    val switchThumbCheckIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_check),
            contentDescription = null,
            modifier = Modifier.size(SwitchDefaults.IconSize),
        )
    }

    /**
     * The RowScope receiver fits the content slot of Material buttons, which lay out their content
     * in a row.
     */
    val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.settings_save))
    }

    /**
     * Cancel beside Save in the interval dialog; the enable dialog has its own cancel label below.
     */
    val intervalCancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val intervalDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval))
    }

    /**
     * Each Text looks up its string while composing, so it shows the text for the current locale.
     */
    val intervalErrorText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval_error))
    }

    val intervalUnitSuffix: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval_unit))
    }

    val enableCancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val enableDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.auto_cleanup_enable_title))
    }

    /**
     * Confirm label for the enable dialog, in a row scope so it can be placed as button content.
     */
    val enableConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.auto_cleanup_enable_confirm))
    }

    // Dialog with a fixed value and no-op callbacks.
    val enableDialogSample: @Composable () -> Unit = {
        AutoCleanupEnableDialog(30, {}, {})
    }

    // Dialog with a fixed value and no-op callbacks.
    val intervalDialogSample: @Composable () -> Unit = {
        AutoCleanupIntervalDialog(30, {}, {})
    }
}
