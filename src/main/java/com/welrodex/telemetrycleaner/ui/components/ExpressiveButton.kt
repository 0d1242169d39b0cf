/*
 * Draws a button whose height, minimum width, icon size, shape, padding and text style all follow
 * one ExpressiveButtonSize, with an optional leading icon and a destructive color variant.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The two button sizes the app uses: SMALL for buttons inside cards and rows, MEDIUM for a sheet's
 * full-width closing button. The when expressions in ExpressiveButton have no else branch, so a new
 * size will not compile until it is given a height, a minimum width and an icon size.
 */
enum class ExpressiveButtonSize {
    SMALL,
    MEDIUM,
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
internal fun ExpressiveButton(
    @StringRes label: Int,
    modifier: Modifier = Modifier,
    size: ExpressiveButtonSize = ExpressiveButtonSize.SMALL,
    @DrawableRes icon: Int? = null,
    enabled: Boolean = true,
    destructive: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // height is computed first because shapes, contentPadding and the text style are all derived
    // from it, which keeps them matched to the chosen size; SMALL also gives a minimum width of 84
    // and an icon of 18, and MEDIUM gives 112 and 20.
    val height = when (size) {
        ExpressiveButtonSize.SMALL -> ButtonDefaults.MinHeight
        ExpressiveButtonSize.MEDIUM -> ButtonDefaults.MediumContainerHeight
    }
    val minWidth = when (size) {
        ExpressiveButtonSize.SMALL -> 84.dp
        ExpressiveButtonSize.MEDIUM -> 112.dp
    }
    val iconSize = when (size) {
        ExpressiveButtonSize.SMALL -> 18.dp
        ExpressiveButtonSize.MEDIUM -> 20.dp
    }

    Button(
        onClick = onClick,
        shapes = ButtonDefaults.shapesFor(height),
        contentPadding = ButtonDefaults.contentPaddingFor(height),
        modifier = modifier
            .heightIn(min = height)
            .widthIn(min = minWidth),
        enabled = enabled,
        colors = if (destructive) {
            ButtonDefaults.buttonColors(
                containerColor = colors.error,
                contentColor = colors.onError,
            )
        } else {
            ButtonDefaults.buttonColors()
        },
    ) {
        // The icon has no content description because the label text follows it, and the 8-wide
        // spacer is added only when an icon is present.
        icon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = stringResource(label),
            maxLines = 1,
            style = ButtonDefaults.textStyleFor(height),
        )
    }
}
