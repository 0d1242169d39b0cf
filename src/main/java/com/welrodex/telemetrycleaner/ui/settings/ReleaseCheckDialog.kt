/*
 * Shows the outcome of a release check as an alert dialog, turning each ReleaseCheckResult case
 * into a title and message and choosing which buttons appear. The caller supplies the current
 * version string and three callbacks; the dialog keeps no state of its own and only forwards
 * clicks to them. A preview renders it once for each case that ReleaseCheckPreviewProvider yields.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.ReleaseCheckResult
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ReleaseCheckDialog(
    result: ReleaseCheckResult,
    currentVersion: String,
    onOpenRelease: (String) -> Unit,
    onOpenReleases: () -> Unit,
    onDismiss: () -> Unit
) {
    // Used as an expression with no else branch, this when must cover every result case, so a new
    // case cannot compile until it gets a title and message here.
    val (title, message) = when (result) {
        is ReleaseCheckResult.UpdateAvailable -> {
            // The message takes two format arguments, current version first and then the found
            // version, so with "1.0" and "v1.1.0" both appear in that order.
            stringResource(R.string.update_available_title) to
                stringResource(R.string.update_available_message, currentVersion, result.version)
        }

        is ReleaseCheckResult.UpToDate -> {
            stringResource(R.string.update_up_to_date_title) to
                stringResource(R.string.update_up_to_date_message, currentVersion)
        }

        // NoRelease and Failed carry no data and are matched by equality rather than by type.
        ReleaseCheckResult.NoRelease -> {
            stringResource(R.string.update_no_release_title) to
                stringResource(R.string.update_no_release_message)
        }

        ReleaseCheckResult.Failed -> {
            stringResource(R.string.update_failed_title) to
                stringResource(R.string.update_failed_message)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            when (result) {
                is ReleaseCheckResult.UpdateAvailable -> {
                    // Keyed on the callback and the result, so the lambda that captures releaseUrl
                    // is rebuilt only when one of them changes and onClick stays stable across
                    // recompositions.
                    val openRelease = remember(onOpenRelease, result) {
                        { onOpenRelease(result.releaseUrl) }
                    }
                    TextButton(onClick = openRelease, shapes = ButtonDefaults.shapes()) {
                        Text(stringResource(R.string.update_open_release))
                    }
                }

                // With no release found, the main action opens the general release list instead of
                // one release.
                ReleaseCheckResult.NoRelease -> {
                    TextButton(onClick = onOpenReleases, shapes = ButtonDefaults.shapes()) {
                        Text(stringResource(R.string.update_open_releases))
                    }
                }

                else -> {
                    // UpToDate and Failed get only this close button, which is why the dismiss
                    // slot below stays empty for them.
                    TextButton(onClick = onDismiss, shapes = ButtonDefaults.shapes()) {
                        Text(stringResource(R.string.update_close))
                    }
                }
            }
        },
        dismissButton = {
            if (result is ReleaseCheckResult.UpdateAvailable || result == ReleaseCheckResult.NoRelease) {
                // Shown only when the confirm button does something other than close, so the
                // dialog never shows two close buttons.
                TextButton(onClick = onDismiss, shapes = ButtonDefaults.shapes()) {
                    Text(stringResource(R.string.update_close))
                }
            }
        },
        title = { Text(title) },
        text = { Text(message) }
    )
}

@Preview(showBackground = true)
@Composable
private fun ReleaseCheckDialogPreview(
    @PreviewParameter(ReleaseCheckPreviewProvider::class)
    result: ReleaseCheckResult
) {
    TelemetryCleanerTheme(dynamicColor = false) {
        ReleaseCheckDialog(
            result = result,
            currentVersion = "1.0",
            onOpenRelease = {},
            onOpenReleases = {},
            onDismiss = {}
        )
    }
}
