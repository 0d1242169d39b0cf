/*
 * Holds fixed button labels for the release check dialog, each read from a string resource when
 * composed.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welrodex.telemetrycleaner.R

/**
 * Shared button labels used by the release check dialog.
 */
internal object ComposableSingletonsReleaseCheckDialogKt {
    /**
     * Singular and plural open labels point to two different string resources.
     */
    val openReleaseLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update_open_release))
    }

    val openReleasesLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update_open_releases))
    }

    /**
     * Close labels for the dialog's confirm slot and its dismiss slot.
     */
    val confirmCloseLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update_close))
    }

    val dismissCloseLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update_close))
    }
}
