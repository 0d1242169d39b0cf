/*
 * The cleanup group of the settings screen and its two dialogs. Turning auto cleanup on goes
 * through AutoCleanupEnableDialog first, because it starts a background service; turning it off
 * happens at once. The interval row opens AutoCleanupIntervalDialog, which takes whole minutes and
 * keeps Save disabled while the text is not a valid interval. Which dialog is open is the only
 * state kept here; every setting itself comes in as a parameter and goes out through a callback.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupStatus
import com.welrodex.telemetrycleaner.data.preferences.label
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.StatusTone

/** Shortest and longest interval the dialog accepts: one minute to one day. */
private val AUTO_CLEANUP_INTERVAL_RANGE = 1..24 * 60

/**
 * Rows of the cleanup group, placed in the caller's SettingsGroup: Dhizuku enhancement, auto
 * cleanup with its live status, the interval, and the links to the package directory and the
 * auto cleanup history.
 */
@Composable
internal fun CleanupSettings(
    dhizukuEnhancement: Boolean,
    autoCleanupEnabled: Boolean,
    autoCleanupIntervalMinutes: Int,
    autoCleanupStatus: AutoCleanupStatus,
    onDhizukuEnhancementChange: (Boolean) -> Unit,
    onAutoCleanupChange: (Boolean) -> Unit,
    onAutoCleanupIntervalChange: (Int) -> Unit,
    onOpenDirectory: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    var enableDialogOpen by rememberSaveable { mutableStateOf(false) }
    var intervalDialogOpen by rememberSaveable { mutableStateOf(false) }

    SettingsSwitchRow(
        icon = R.drawable.ic_settings_space,
        title = stringResource(R.string.settings_dhizuku_enhancement),
        checked = dhizukuEnhancement,
        onCheckedChange = onDhizukuEnhancementChange,
    )
    SettingsSwitchRow(
        icon = R.drawable.ic_settings_check,
        title = stringResource(R.string.auto_cleanup_channel),
        checked = autoCleanupEnabled,
        onCheckedChange = { enabled ->
            if (enabled) enableDialogOpen = true else onAutoCleanupChange(false)
        },
        summary = stringResource(R.string.settings_auto_cleanup_description),
        extra = {
            StatusBadge(
                text = stringResource(autoCleanupStatus.label()),
                tone = autoCleanupStatus.tone(),
                modifier = Modifier.padding(top = 6.dp),
            )
        },
    )
    SettingsRow(
        icon = R.drawable.ic_settings_schedule,
        title = stringResource(R.string.settings_auto_cleanup_interval),
        modifier = Modifier.clickable { intervalDialogOpen = true },
        summary = pluralStringResource(
            R.plurals.settings_auto_cleanup_interval_minutes,
            autoCleanupIntervalMinutes,
            autoCleanupIntervalMinutes,
        ),
    )
    SettingsRow(
        icon = R.drawable.ic_settings_directory,
        title = stringResource(R.string.package_directory_title),
        modifier = Modifier.clickable(onClick = onOpenDirectory),
        summary = stringResource(R.string.settings_directory_description),
    )
    SettingsRow(
        icon = R.drawable.ic_settings_history,
        title = stringResource(R.string.auto_cleanup_history_title),
        modifier = Modifier.clickable(onClick = onOpenHistory),
        summary = stringResource(R.string.settings_history_description),
    )

    if (enableDialogOpen) {
        AutoCleanupEnableDialog(
            intervalMinutes = autoCleanupIntervalMinutes,
            onConfirm = {
                enableDialogOpen = false
                onAutoCleanupChange(true)
            },
            onDismiss = { enableDialogOpen = false },
        )
    }
    if (intervalDialogOpen) {
        AutoCleanupIntervalDialog(
            intervalMinutes = autoCleanupIntervalMinutes,
            onSave = { minutes ->
                intervalDialogOpen = false
                onAutoCleanupIntervalChange(minutes)
            },
            onDismiss = { intervalDialogOpen = false },
        )
    }
}

/**
 * Asks before auto cleanup starts and says how often it will check.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AutoCleanupEnableDialog(
    intervalMinutes: Int,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.auto_cleanup_enable_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.auto_cleanup_enable_message))
                Column {
                    Text(
                        text = stringResource(R.string.settings_auto_cleanup_interval),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        text = pluralStringResource(
                            R.plurals.settings_auto_cleanup_interval_minutes,
                            intervalMinutes,
                            intervalMinutes,
                        ),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, shapes = ButtonDefaults.shapes()) {
                Text(stringResource(R.string.auto_cleanup_enable_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, shapes = ButtonDefaults.shapes()) {
                Text(stringResource(R.string.cancel))
            }
        },
    )
}

/**
 * Starts from intervalMinutes and accepts digits only. The text survives rotation; onSave gets
 * the parsed minutes and is reachable only while they lie in AUTO_CLEANUP_INTERVAL_RANGE.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AutoCleanupIntervalDialog(
    intervalMinutes: Int,
    onSave: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    var text by rememberSaveable { mutableStateOf(intervalMinutes.toString()) }
    val minutes = text.toIntOrNull()?.takeIf { it in AUTO_CLEANUP_INTERVAL_RANGE }
    // An empty field is not flagged yet: the user is probably about to type.
    val showError = minutes == null && text.isNotEmpty()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_auto_cleanup_interval)) },
        text = {
            OutlinedTextField(
                value = text,
                // Non-digits are dropped, and the length is capped so the number cannot overflow.
                onValueChange = { value -> text = value.filter(Char::isDigit).take(5) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                suffix = { Text(stringResource(R.string.settings_auto_cleanup_interval_unit)) },
                isError = showError,
                supportingText = if (showError) {
                    { Text(stringResource(R.string.settings_auto_cleanup_interval_error)) }
                } else {
                    null
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { minutes?.let(onSave) }),
            )
        },
        confirmButton = {
            TextButton(
                onClick = { minutes?.let(onSave) },
                enabled = minutes != null,
                shapes = ButtonDefaults.shapes(),
            ) {
                Text(stringResource(R.string.settings_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, shapes = ButtonDefaults.shapes()) {
                Text(stringResource(R.string.cancel))
            }
        },
    )
}

/**
 * Monitoring is the healthy state; failures use the error tone; off is neutral; every state on the
 * way to monitoring is secondary.
 */
private fun AutoCleanupStatus.tone(): StatusTone = when (this) {
    AutoCleanupStatus.MONITORING -> StatusTone.PRIMARY
    AutoCleanupStatus.CHECK_FAILED, AutoCleanupStatus.START_FAILED -> StatusTone.ERROR
    AutoCleanupStatus.OFF -> StatusTone.NEUTRAL
    AutoCleanupStatus.STARTING,
    AutoCleanupStatus.WAITING_FOR_SHIZUKU,
    AutoCleanupStatus.WAITING_FOR_ROOT,
    AutoCleanupStatus.CHECKING,
    AutoCleanupStatus.NO_SPACES,
        -> StatusTone.SECONDARY
}
