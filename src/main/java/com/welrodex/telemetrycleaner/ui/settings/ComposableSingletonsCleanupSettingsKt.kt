/*
 * Holds the fixed composable pieces for the cleanup settings screen: a check icon sized for a
 * switch thumb, save and cancel button labels, the interval dialog's title, error and unit texts,
 * the enable dialog's title and confirm label, and two dialogs filled with 30 and empty callbacks.
 * Each lambda is built once, when the object is first accessed, and is then read by reference.
 * None of them keeps state, so they can be used in any order.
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
    val lambda_291361981: @Composable () -> Unit = {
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
    val lambda_375099794: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.settings_save))
    }

    /**
     * Same label as the later cancel lambda, but held as a separate instance with identical
     * output.
     */
    val lambda_1556025840: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val lambda_390002485: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval))
    }

    /**
     * Each Text looks up its string while composing, so it shows the text for the current locale.
     */
    val lambda_263464508: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval_error))
    }

    val lambda_1529520656: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_auto_cleanup_interval_unit))
    }

    val lambda_1227914323: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val lambda_243461848: @Composable () -> Unit = {
        Text(text = stringResource(R.string.auto_cleanup_enable_title))
    }

    /**
     * Confirm label for the enable dialog, in a row scope so it can be placed as button content.
     */
    val lambda_669065135: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.auto_cleanup_enable_confirm))
    }

    // Dialog with a fixed value and no-op callbacks.
    val lambda_44466925: @Composable () -> Unit = {
        AutoCleanupEnableDialog(30, {}, {})
    }

    // Dialog with a fixed value and no-op callbacks.
    val lambda_281469141: @Composable () -> Unit = {
        AutoCleanupIntervalDialog(30, {}, {})
    }
}
