/*
 * Top-level composable lambdas for the cleaner screen's app bar: a one-line app title, and
 * settings and refresh icons.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.welrodex.telemetrycleaner.R

/**
 * The title is clipped to one line with an ellipsis, so a long translated app name cannot take
 * more than one line.
 */
val appNameLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.app_name),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * These icons have no text beside them, so each gives a content description for screen readers to
 * announce.
 */
val settingsIconLambda: @Composable () -> Unit = {
    Icon(
        painterResource(id = R.drawable.ic_settings),
        contentDescription = stringResource(id = R.string.settings)
    )
}

val refreshIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_refresh),
        contentDescription = stringResource(id = R.string.refresh)
    )
}

val toolbarLambda: @Composable RowScope.() -> Unit = {

}
