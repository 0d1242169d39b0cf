/*
 * Draws the cleaner screen's top app bar and a floating batch toolbar. The toolbar offers restore
 * and uninstall for the current selection. AnimatedSelectionBar decides from CleanerState whether
 * any PackageAction has targets, animates the toolbar in or out, and keeps a snapshot of the last
 * non-empty state so the toolbar keeps its content while it leaves. FloatingSelectionToolbar lays
 * out the count and one button per action that has targets. It switches to icon-only buttons when
 * both must fit a narrow width. Every button click only sends a CleanerIntent.RequestAction
 * through onIntent and does not act itself.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FloatingToolbarDefaults
import androidx.compose.material3.HorizontalFloatingToolbar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerActivity
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState

/**
 * Shows the settings button on the left and the refresh button on the right, each forwarding to
 * its callback. Refresh is enabled only while activity is CleanerActivity.IDLE, so a refresh
 * cannot start during another activity. When a scrollBehavior is passed, the bar switches from
 * surface to surfaceContainer once content scrolls under it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CleanerTopBar(
    activity: CleanerActivity,
    onRefresh: () -> Unit,
    onOpenSettings: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior? = null
) {
    TopAppBar(
        title = { Text(text = stringResource(R.string.cleaner)) },
        navigationIcon = {
            IconButton(
                onClick = onOpenSettings,
                shapes = IconButtonDefaults.shapes()
            ) {
                // The label comes from a string resource, so screen readers can name this
                // icon-only button.
                Icon(
                    painter = painterResource(id = R.drawable.ic_settings),
                    contentDescription = stringResource(id = R.string.settings)
                )
            }
        },
        actions = {
            IconButton(
                onClick = onRefresh,
                shapes = IconButtonDefaults.shapes(),
                enabled = activity == CleanerActivity.IDLE
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_refresh),
                    contentDescription = stringResource(id = R.string.refresh)
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            scrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer
        ),
        scrollBehavior = scrollBehavior
    )
}

/**
 * Shows the floating toolbar only while at least one PackageAction has targets in state, and hides
 * it with a shorter animation otherwise.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AnimatedSelectionBar(
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Any action with a non-empty target list is enough. If the selection yields no restore and no
    // uninstall targets, the toolbar hides even when packages are selected.
    val hasTargets = PackageAction.entries.any { action -> state.targetsFor(action).isNotEmpty() }
    // Uses the theme's motion scheme so the timing matches other expressive components.
    val motionScheme = MaterialTheme.motionScheme

    // Slide, scale and fade run together. The offset lambdas receive the toolbar's full height, so
    // a 64px-tall toolbar enters from 32px below its place and leaves toward the same spot. Exit
    // uses the fast spatial spec and enter uses the default one, so hiding is quicker than
    // showing.
    AnimatedVisibility(
        visible = hasTargets,
        modifier = modifier.navigationBarsPadding()
            .padding(
                horizontal = 12.dp,
                vertical = 16.dp
            ),
        enter = slideInVertically(
            animationSpec = motionScheme.defaultSpatialSpec(),
            initialOffsetY = { it / 2 }
        ) + scaleIn(
            animationSpec = motionScheme.defaultSpatialSpec(),
            initialScale = 0.92f
        ) + fadeIn(
            animationSpec = motionScheme.defaultEffectsSpec()
        ),
        exit = slideOutVertically(
            animationSpec = motionScheme.fastSpatialSpec(),
            targetOffsetY = { it / 2 }
        ) + scaleOut(
            animationSpec = motionScheme.fastSpatialSpec(),
            targetScale = 0.92f
        ) + fadeOut(
            animationSpec = motionScheme.defaultEffectsSpec()
        ),
        label = "Floating batch selection toolbar"
    ) {
        // Keep the latest non-empty summary during the short exit transition.
        val visibleState = remember { mutableStateOf(state) }
        // SideEffect runs only after a composition commits, so the snapshot is updated without
        // writing state during composition. While the toolbar is hidden, the snapshot is not
        // updated. Because remember sits inside the animated content, the snapshot is dropped once
        // the exit ends, and the next entrance starts fresh.
        if (hasTargets) {
            SideEffect { visibleState.value = state }
        }
        // During the exit, state has no targets, so rendering it would remove both buttons and
        // show a zero count mid-animation. Example: the user had 3 components with restore targets
        // and the selection was cleared. The leaving toolbar still shows the count and restore
        // button for those 3.
        val activeState = if (hasTargets) state else visibleState.value
        // Passing hasTargets as enabled disables every button during the exit, so a tap on a
        // leaving toolbar cannot request an action for a selection that no longer exists.
        FloatingSelectionToolbar(activeState, onIntent, hasTargets)
    }
}

/**
 * Lays out the selection count as leading content and the restore and uninstall buttons as the
 * toolbar body. Each button appears only when its action has targets. Clicks send
 * CleanerIntent.RequestAction for that action. The enabled flag governs every button.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun FloatingSelectionToolbar(
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    enabled: Boolean
) {
    val colorScheme = MaterialTheme.colorScheme
    // The font scale widens the compact-layout threshold below, because larger text needs more
    // room for labelled buttons.
    val fontScale = LocalDensity.current.fontScale
    // Clamping to at least 1 keeps small font settings from lowering the threshold. At 0.85 it
    // stays 340dp, and at 1.3 it becomes 442dp.
    val componentFontScale = fontScale.coerceAtLeast(1f)
    // The count is taken from the selected package names, not from the target lists. It feeds both
    // the short visible label and the full accessibility label.
    val componentCount = state.selectedPackageNames.size
    // Each flag decides whether its button is drawn at all, and together they decide whether
    // compact mode can apply.
    val canRestore = state.targetsFor(PackageAction.RESTORE).isNotEmpty()
    val canUninstall = state.targetsFor(PackageAction.UNINSTALL).isNotEmpty()
    // The full plural phrase is not shown on screen. It becomes the content description of the
    // shorter visible count.
    val selectedLabel = pluralStringResource(
        id = R.plurals.selected_components,
        count = componentCount,
        componentCount
    )
    // Shared by both full-size buttons so restore and uninstall stay the same size.
    val buttonContentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)

    // BoxWithConstraints supplies the maxWidth that the compact decision reads. It also anchors
    // the toolbar to the bottom centre of the space it gets.
    BoxWithConstraints(contentAlignment = Alignment.BottomCenter) {
        // Icon-only actions when both actions have to fit into a narrow width.
        val showCompactActions = canRestore && canUninstall && maxWidth < (340.dp * componentFontScale)
        // Compact mode needs both actions. At font scale 1, a 320dp width gives icon buttons and a
        // 360dp width gives labelled ones. A single action always gets a labelled button. The
        // toolbar is always expanded and has equal shadow elevation in both states, so it never
        // changes height or shadow.
        HorizontalFloatingToolbar(
            expanded = true,
            colors = FloatingToolbarDefaults.standardFloatingToolbarColors(
                toolbarContainerColor = colorScheme.surfaceContainerHigh,
                toolbarContentColor = colorScheme.onSurface
            ),
            contentPadding = PaddingValues(
                start = 18.dp,
                top = 8.dp,
                end = 12.dp,
                bottom = 8.dp
            ),
            leadingContent = {
                Text(
                    text = pluralStringResource(
                        id = R.plurals.selected_components_short,
                        count = componentCount,
                        componentCount
                    ),
                    modifier = Modifier.padding(end = 12.dp).semantics {
                        // Screen readers announce the full phrase instead of the abbreviated
                        // visible text. The text is kept to one ellipsized line so it cannot push
                        // the buttons off the toolbar.
                        contentDescription = selectedLabel
                    },
                    color = colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
            },
            trailingContent = {},
            expandedShadowElevation = 3.dp,
            collapsedShadowElevation = 3.dp
        ) {
            // The 8dp spacing applies only when both buttons are present.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The resource is read once here and used as either the tooltip, the icon
                // description or the button label.
                if (canRestore) {
                    val restoreText = stringResource(id = R.string.restore)
                    if (showCompactActions) {
                        // In compact mode the label moves into a tooltip above the icon, so the
                        // action still has a visible name on long press or hover.
                        TooltipBox(
                            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                                TooltipAnchorPosition.Above
                            ),
                            tooltip = { PlainTooltip { Text(text = restoreText) } },
                            state = rememberTooltipState()
                        ) {
                            // Primary container colours mark restore as the non-destructive
                            // action, in contrast with the error colours used for uninstall.
                            FilledTonalIconButton(
                                onClick = { onIntent(CleanerIntent.RequestAction(PackageAction.RESTORE)) },
                                shapes = IconButtonDefaults.shapes(),
                                enabled = enabled,
                                colors = IconButtonDefaults.filledTonalIconButtonColors(
                                    containerColor = colorScheme.primaryContainer,
                                    contentColor = colorScheme.onPrimaryContainer
                                )
                            ) {
                                // Here the icon carries the description, because no text sits
                                // beside it.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_restore),
                                    contentDescription = restoreText,
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                        }
                    } else {
                        // Full-width form: an icon plus a single-line label. Wrapping is disabled,
                        // so a long translation does not make the button taller.
                        Button(
                            onClick = { onIntent(CleanerIntent.RequestAction(PackageAction.RESTORE)) },
                            shapes = ButtonDefaults.shapes(),
                            enabled = enabled,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorScheme.primaryContainer,
                                contentColor = colorScheme.onPrimaryContainer
                            ),
                            contentPadding = buttonContentPadding
                        ) {
                            // The description is null because the text next to it already names
                            // the button, so screen readers do not announce the name twice.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_restore),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            Text(
                                text = restoreText,
                                softWrap = false,
                                maxLines = 1
                            )
                        }
                    }
                }

                // Mirrors the restore block but sends UNINSTALL and uses the error container
                // colours to mark the destructive action.
                if (canUninstall) {
                    val uninstallText = stringResource(id = R.string.uninstall)
                    // Uses the same compact flag as restore, so both buttons always switch form
                    // together.
                    if (showCompactActions) {
                        TooltipBox(
                            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                                TooltipAnchorPosition.Above
                            ),
                            tooltip = { PlainTooltip { Text(text = uninstallText) } },
                            state = rememberTooltipState()
                        ) {
                            // As with restore, this button is disabled while the toolbar is
                            // leaving.
                            FilledTonalIconButton(
                                onClick = { onIntent(CleanerIntent.RequestAction(PackageAction.UNINSTALL)) },
                                shapes = IconButtonDefaults.shapes(),
                                enabled = enabled,
                                colors = IconButtonDefaults.filledTonalIconButtonColors(
                                    containerColor = colorScheme.errorContainer,
                                    contentColor = colorScheme.onErrorContainer
                                )
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_delete),
                                    contentDescription = uninstallText,
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                        }
                    } else {
                        // Labelled uninstall button with the same padding as restore, so the two
                        // match in height.
                        Button(
                            onClick = { onIntent(CleanerIntent.RequestAction(PackageAction.UNINSTALL)) },
                            shapes = ButtonDefaults.shapes(),
                            enabled = enabled,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorScheme.errorContainer,
                                contentColor = colorScheme.onErrorContainer
                            ),
                            contentPadding = buttonContentPadding
                        ) {
                            // The icon is decorative here, and the label below supplies the
                            // accessible name.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_delete),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            Text(
                                text = uninstallText,
                                softWrap = false,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
