/*
 * Small building blocks for showing a package: its name on a line of its own, a card that holds a
 * package's rows, and the loading indicator shown while packages are being scanned or changed.
 * They carry no state; the callers decide what goes in them.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * The size of the summary card's icon badge. A filling indicator takes exactly this size, so the
 * card keeps its height when the badge and the indicator swap.
 */
private val FilledIndicatorSize = 76.dp

/**
 * A package name in a small monospace style, in onSurfaceVariant so it reads as secondary to the
 * display name above it.
 */
@Composable
fun PackageNameText(
    packageName: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = packageName,
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * A full-width card in the segmented container color whose rows are stacked 4dp apart. shape comes
 * from the caller, usually segmentedItemShape, so several cards join into one segmented list.
 */
@Composable
fun PackageInfoCard(
    shape: Shape,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = segmentedContainerColor(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            content = content,
        )
    }
}

/**
 * The expressive morphing indicator in the current content color, so it takes the tone of the
 * surface it sits on. With fillObject it fills the slot of the object it replaces (the summary
 * card's icon badge); otherwise it keeps the indicator's default size.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun PackageLoadingIndicator(
    modifier: Modifier = Modifier,
    fillObject: Boolean = false,
) {
    LoadingIndicator(
        modifier = if (fillObject) modifier.size(FilledIndicatorSize) else modifier,
        color = LocalContentColor.current,
    )
}
