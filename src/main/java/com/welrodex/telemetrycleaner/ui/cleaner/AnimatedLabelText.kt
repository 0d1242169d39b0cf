/*
 * A one-line label for animated content, with the label string passed in as its argument.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * The AnimatedContentScope receiver means this can only run inside AnimatedContent content, which
 * passes in the current target string.
 */
val labelTextLambda: @Composable AnimatedContentScope.(String) -> Unit = { labelText: String ->
    Text(
        text = labelText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.bodyLarge
    )
}
