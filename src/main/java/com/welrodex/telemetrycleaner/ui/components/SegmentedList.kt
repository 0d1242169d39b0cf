/*
 * Builds the shapes and colors for a segmented list, in which stacked items have large corners at
 * the outer ends of the group and small corners where items meet. segmentedItemShape gives a fixed
 * shape from an item's index and the item count. rememberAnimatedSegmentedShape uses the same
 * corner layout, but springs both edges toward a pressed corner while its interaction source
 * reports a press. StatusBadge draws a one-line pill label colored by tone. SegmentedListDefaults
 * holds the corner and gap sizes every segmented list in the app shares.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes shared by every segmented list. outerCorner rounds the two ends of a group, innerCorner the
 * edges where two items meet, and pressedCorner is what both edges of a pressed item spring to.
 * gap is the space between stacked items, small enough that the group still reads as one card.
 */
object SegmentedListDefaults {
    val outerCorner: Dp = 24.dp
    val innerCorner: Dp = 6.dp
    val pressedCorner: Dp = 14.dp
    val gap: Dp = 2.dp
}

/**
 * The color roles a StatusBadge can take. Each maps to a container and its matching content color
 * in StatusBadge; NEUTRAL uses a surface container for labels that report no state, such as a
 * space name.
 */
enum class StatusTone {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    ERROR,
    NEUTRAL,
}

@Composable
internal fun segmentedContainerColor(selected: Boolean = false): Color {
    val colorScheme = MaterialTheme.colorScheme
    return if (selected) colorScheme.secondaryContainer else colorScheme.surfaceContainer
}

internal fun segmentedItemShape(
    index: Int,
    count: Int,
    outerCorner: Dp = SegmentedListDefaults.outerCorner,
    innerCorner: Dp = SegmentedListDefaults.innerCorner
): RoundedCornerShape {
    // With a count of 3, index 0 gets outer top and inner bottom corners, index 2 gets inner top
    // and outer bottom, and index 1 is inner all round; a count of 0 or 1 gives outer corners
    // regardless of index.
    return when {
        count <= 1 -> RoundedCornerShape(outerCorner)
        index == 0 -> RoundedCornerShape(
            topStart = outerCorner,
            topEnd = outerCorner,
            bottomEnd = innerCorner,
            bottomStart = innerCorner
        )
        index == count - 1 -> RoundedCornerShape(
            topStart = innerCorner,
            topEnd = innerCorner,
            bottomEnd = outerCorner,
            bottomStart = outerCorner
        )
        else -> RoundedCornerShape(innerCorner)
    }
}

@Composable
internal fun rememberAnimatedSegmentedShape(
    index: Int,
    count: Int,
    interactionSource: InteractionSource? = null,
    outerCorner: Dp = SegmentedListDefaults.outerCorner,
    innerCorner: Dp = SegmentedListDefaults.innerCorner
): Shape {
    // With no interaction source the item never counts as pressed, so its corners follow position
    // only.
    val isPressed = interactionSource?.collectIsPressedAsState()?.value ?: false
    val cornerSpring = MaterialTheme.motionScheme.defaultSpatialSpec<Dp>()
    // A press overrides position, so both edges move to the pressed corner together; otherwise the
    // top is inner unless the item is first or alone, matching segmentedItemShape.
    val topTargetCorner = when {
        isPressed -> SegmentedListDefaults.pressedCorner
        count > 1 && index != 0 -> innerCorner
        else -> outerCorner
    }
    val bottomTargetCorner = when {
        isPressed -> SegmentedListDefaults.pressedCorner
        count > 1 && index != count - 1 -> innerCorner
        else -> outerCorner
    }
    // Each edge animates with the theme's spatial spring, so releasing a press or changing index
    // or count glides the corners instead of jumping.
    val topCorner by animateDpAsState(
        targetValue = topTargetCorner,
        animationSpec = cornerSpring,
        label = "segmentedTopCorner"
    )
    val bottomCorner by animateDpAsState(
        targetValue = bottomTargetCorner,
        animationSpec = cornerSpring,
        label = "segmentedBottomCorner"
    )

    return RoundedCornerShape(
        topStart = topCorner,
        topEnd = topCorner,
        bottomEnd = bottomCorner,
        bottomStart = bottomCorner
    )
}

@Composable
internal fun StatusBadge(
    text: String,
    tone: StatusTone,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme
    // Each tone pairs a container color with its matching content color, which Surface hands to
    // the Text through contentColor.
    val (containerColor, contentColor) = when (tone) {
        StatusTone.PRIMARY -> colorScheme.primaryContainer to colorScheme.onPrimaryContainer
        StatusTone.SECONDARY -> colorScheme.secondaryContainer to colorScheme.onSecondaryContainer
        StatusTone.TERTIARY -> colorScheme.tertiaryContainer to colorScheme.onTertiaryContainer
        StatusTone.ERROR -> colorScheme.errorContainer to colorScheme.onErrorContainer
        StatusTone.NEUTRAL -> colorScheme.surfaceContainerHigh to colorScheme.onSurface
    }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = containerColor,
        contentColor = contentColor
    ) {
        // One line with an ellipsis keeps the badge height fixed when the text is long.
        Text(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
            text = text,
            style = MaterialTheme.typography.labelSmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
