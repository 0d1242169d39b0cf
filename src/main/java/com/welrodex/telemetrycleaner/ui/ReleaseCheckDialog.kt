/*
 * Shows the outcome of a release check as an alert dialog whose title, message and buttons depend
 * on the result type. It also renders one preview for each result from
 * ReleaseCheckPreviewProvider. The caller supplies the current version string used in the
 * messages, plus three callbacks: open one release URL, open the releases list, and dismiss. Every
 * button that does not open something calls onDismiss, and so does dismissing the dialog itself.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.ReleaseCheckResult
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme

@Composable
fun ReleaseCheckDialog(
    result: ReleaseCheckResult,
    currentVersion: String,
    onOpenRelease: (String) -> Unit,
    onOpenReleases: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This when is an expression with no else branch, so it must cover every result type. A new
    // result type needs its own title and message here before the code compiles. UpdateAvailable's
    // message includes both the current version and the new one.
    val (title, message) = when (result) {
        is ReleaseCheckResult.UpdateAvailable -> Pair(
            stringResource(R.string.update_available_title),
            stringResource(R.string.update_available_message, currentVersion, result.version),
        )
        is ReleaseCheckResult.UpToDate -> Pair(
            stringResource(R.string.update_up_to_date_title),
            stringResource(R.string.update_up_to_date_message, currentVersion),
        )
        ReleaseCheckResult.NoRelease -> Pair(
            stringResource(R.string.update_no_release_title),
            stringResource(R.string.update_no_release_message),
        )
        ReleaseCheckResult.Failed -> Pair(
            stringResource(R.string.update_failed_title),
            stringResource(R.string.update_failed_message),
        )
    }
    // A cancel button is offered only when there is something to open.
    val showDismiss =
        result is ReleaseCheckResult.UpdateAvailable || result == ReleaseCheckResult.NoRelease
    // For UpdateAvailable the confirm button opens result.releaseUrl, and for NoRelease it opens
    // the releases list. Any other result, including types added later, gets a Done button that
    // calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            when (result) {
                is ReleaseCheckResult.UpdateAvailable -> TextButton(
                    onClick = { onOpenRelease(result.releaseUrl) },
                ) {
                    Text(stringResource(R.string.update_download))
                }
                ReleaseCheckResult.NoRelease -> TextButton(onClick = onOpenReleases) {
                    Text(stringResource(R.string.update_view_releases))
                }
                else -> TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.done))
                }
            }
        },
        dismissButton = {
            if (showDismiss) {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}

@Preview
@Composable
private fun ReleaseCheckDialogPreview(
    @PreviewParameter(ReleaseCheckPreviewProvider::class) result: ReleaseCheckResult,
) {
    // Dynamic color is turned off and every callback does nothing, so only the result from the
    // provider changes between previews.
    TelemetryCleanerTheme(dynamicColor = false) {
        ReleaseCheckDialog(
            result = result,
            currentVersion = "1.0",
            onOpenRelease = {},
            onOpenReleases = {},
            onDismiss = {},
        )
    }
}
