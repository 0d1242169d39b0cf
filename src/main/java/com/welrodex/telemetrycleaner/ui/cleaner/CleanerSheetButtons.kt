/*
 * Button content for a sheet that offers to uninstall or only freeze, plus cancel and OK labels.
 * Each is a RowScope lambda that fits a Material button's content slot, so the icon, spacer and
 * text are laid out left to right.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R

/**
 * The icon's content description is null because the text beside it already names the action, so a
 * screen reader reads the label only once.
 */
val uninstallLambda: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_delete),
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.uninstall), maxLines = 1)
}

/**
 * This uses the same 18dp icon and 6dp gap as the uninstall label, so the two buttons match.
 * maxLines = 1 keeps the label on one line.
 */
val freezeOnlyLambda: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_freeze),
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.freeze_only), maxLines = 1)
}

val cancelLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}

/**
 * The text comes from the platform's android.R.string.ok, so it shows the system's own translated
 * OK string rather than an app string.
 */
val okLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(android.R.string.ok),
        style = MaterialTheme.typography.labelLarge
    )
}
