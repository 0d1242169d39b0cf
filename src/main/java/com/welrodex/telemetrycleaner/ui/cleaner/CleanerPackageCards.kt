/*
 * Renders the cleaner screen's package list with Compose. It covers the section heading with a
 * select-all toggle, carrier cards and custom-package cards, and the rows inside them. Data flows
 * one way. CleanerState and ScanSnapshot feed the composables, and every user action leaves as a
 * CleanerIntent through onIntent. The one exception is removal from the custom-package menu, which
 * calls onRemove. PackageCard and CustomPackageSegmentedCard both hand each package to
 * ComponentRow. ComponentRow builds per-user status badges and shows restore or uninstall buttons
 * only when state.targetsFor finds targets. The only local state is the long-press menu's
 * visibility.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.Carrier
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import com.welrodex.telemetrycleaner.ui.components.PackageNameText
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.StatusTone
import com.welrodex.telemetrycleaner.ui.components.displayName
import com.welrodex.telemetrycleaner.ui.components.installationStatusLabel
import com.welrodex.telemetrycleaner.ui.components.label
import com.welrodex.telemetrycleaner.ui.components.rememberAnimatedSegmentedShape
import com.welrodex.telemetrycleaner.ui.components.segmentedContainerColor
import com.welrodex.telemetrycleaner.ui.components.segmentedItemShape

/**
 * Heading row above the package cards, with a button that dispatches ToggleAllPackages for the
 * selectable packages.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CarrierSectionHeading(
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
) {
    val selectablePackageNames = state.selectablePackageNames()
    // The isNotEmpty check matters because containsAll on an empty list is always true. Without
    // it, an empty list would label the button "deselect all" with nothing to deselect.
    val allSelected = selectablePackageNames.isNotEmpty() &&
        state.selectedPackageNames.containsAll(selectablePackageNames)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The components title is shown only when the privilege status is READY and no error is
        // set. Any other combination, such as READY with an error, shows the previous-results
        // title.
        Text(
            stringResource(
                if (state.connection.status == PrivilegeStatus.READY && state.error == null) {
                    R.string.section_components
                } else {
                    R.string.section_previous_results
                },
            ),
            modifier = Modifier.weight(1f).semantics { heading() },
            style = MaterialTheme.typography.titleSmall,
        )
        // The button is disabled when nothing is selectable or when state.panel is non-null, so
        // the selection cannot change while a panel is open.
        TextButton(
            onClick = { onIntent(CleanerIntent.ToggleAllPackages) },
            shapes = ButtonDefaults.shapes(),
            enabled = selectablePackageNames.isNotEmpty() && state.panel == null,
        ) {
            Text(
                stringResource(if (allSelected) R.string.deselect_all else R.string.select_all),
            )
        }
    }
}

/**
 * Header-only segmented row for a carrier without packages. statusLabel is a string resource id
 * shown as a neutral badge. index and count pick the segment's corner shape within its group.
 */
@Composable
fun EmptyCarrierSegmentedRow(
    carrier: Carrier,
    statusLabel: Int,
    index: Int,
    count: Int,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = segmentedItemShape(index, count),
        color = segmentedContainerColor(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(carrier.label()),
                modifier = Modifier.weight(1f).semantics { heading() },
                style = MaterialTheme.typography.bodyLarge,
            )
            StatusBadge(stringResource(statusLabel), StatusTone.NEUTRAL)
        }
    }
}

/**
 * Card listing packages with optional header, issue summary and carrier watermark. title and
 * statusLabel are string resource ids. A null title removes the header row, and statusLabel is
 * only shown inside that header.
 */
@Composable
fun PackageCard(
    title: Int?,
    packages: List<DetectedPackage>,
    snapshot: ScanSnapshot,
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    contentModifier: Modifier = Modifier,
    statusLabel: Int? = null,
    issues: List<DetectedPackage> = emptyList(),
    watermark: Carrier? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = segmentedContainerColor(),
    ) {
        Box(Modifier) {
            // The watermark is skipped for an empty card even when a carrier is given.
            if (watermark != null && packages.isNotEmpty()) {
                // matchParentSize makes the watermark take the card's size without adding to it.
                // Because it is drawn before the Column, it sits behind the rows.
                Box(Modifier.matchParentSize()) {
                    CarrierWatermark(
                        carrier = watermark,
                        modifier = Modifier.align(Alignment.TopEnd),
                    )
                }
            }
            Column(contentModifier.fillMaxWidth()) {
                if (title != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            stringResource(title),
                            modifier = Modifier.weight(1f).semantics { heading() },
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        if (statusLabel != null) {
                            StatusBadge(stringResource(statusLabel), StatusTone.NEUTRAL)
                        }
                    }
                }
                // Issue lines are filtered to the selected users, so a package unresolved only for
                // an unselected user adds nothing here.
                PackageScanIssues(issues, state.selectedUserIds)
                packages.forEachIndexed { index, item ->
                    if (title != null || index > 0) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f),
                        )
                    }
                    ComponentRow(item, snapshot, state, onIntent)
                }
            }
        }
    }
}

/**
 * Summarises packages whose state is missing or UNKNOWN for any given user. Each item and user
 * pair becomes a (label id, package name) pair. Grouping by label then shows each distinct status
 * label once, with all its package names under it. If nothing is unresolved, nothing is rendered.
 */
@Composable
private fun PackageScanIssues(
    packages: List<DetectedPackage>,
    userIds: Set<Int>,
) {
    val issues = packages.flatMap { item ->
        userIds.filter { userId -> item.hasUnresolvedStatus(userId) }.map { userId ->
            item.installationStatusLabel(userId) to item.entry.packageName
        }
    }.groupBy(keySelector = { it.first }, valueTransform = { it.second })

    issues.forEach { (label, names) ->
        Column(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                stringResource(label),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.error,
            )
            // distinct is needed because one package unresolved for two users with the same label
            // appears twice in the group. For example, A for users 0 and 10 gives [A, A], which
            // shows as "A".
            PackageNameText(names.distinct().joinToString(" · "))
        }
    }
}

/**
 * Draws the carrier logo faintly in the card's top-end corner, fading from invisible on the left
 * to 16% opacity on the right.
 */
@Composable
private fun CarrierWatermark(carrier: Carrier, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(carrier.logo()),
        contentDescription = null,
        modifier = modifier
            .padding(top = 6.dp, end = 16.dp)
            .size(width = 96.dp, height = 72.dp)
            .graphicsLayer {
                alpha = 0.16f
                // Offscreen so the DstIn gradient below only masks the logo itself
                compositingStrategy = CompositingStrategy.Offscreen
            }
            .drawWithContent {
                // The logo must be drawn before the rectangle because DstIn keeps the
                // already-drawn destination only where the gradient is opaque. Reversing the order
                // would leave nothing to mask.
                drawContent()
                drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(Color.Transparent, Color.Black),
                    ),
                    blendMode = BlendMode.DstIn,
                )
            },
    )
}

/**
 * A when expression without else must cover every Carrier, so adding a carrier will not compile
 * until it has a logo here.
 */
private fun Carrier.logo(): Int = when (this) {
    Carrier.UNICOM -> R.drawable.carrier_logo_unicom
    Carrier.TELECOM -> R.drawable.carrier_logo_telecom
    Carrier.MOBILE -> R.drawable.carrier_logo_mobile
}

/**
 * Segmented card for a custom package. A tap dispatches OpenDetails, and a long press opens a menu
 * whose only item calls onRemove with the package name. The container colour follows the package's
 * selection.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomPackageSegmentedCard(
    result: DetectedPackage,
    snapshot: ScanSnapshot,
    state: CleanerState,
    index: Int,
    count: Int,
    onIntent: (CleanerIntent) -> Unit,
    onRemove: (String) -> Unit,
) {
    val packageName = result.entry.packageName
    val selected = packageName in state.selectedPackageNames
    // hasSystemCopy is tri-state. True gives a system badge whose tone switches between PRIMARY
    // and SECONDARY with selection. False gives a user badge in TERTIARY. Null shows no type
    // badge.
    val typeBadge = when (result.hasSystemCopy) {
        true -> R.string.package_type_system to if (selected) StatusTone.PRIMARY else StatusTone.SECONDARY
        false -> R.string.package_type_user to StatusTone.TERTIARY
        null -> null
    }
    // Keyed on packageName, so a card reused for another package starts with its menu closed.
    var showMenu by remember(packageName) { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource goes to combinedClickable below, so presses drive the animated
    // segment shape.
    val shape = rememberAnimatedSegmentedShape(index, count, interactionSource)
    // One string serves as both the long-click accessibility label and the menu item text.
    val removeDescription = stringResource(R.string.remove_from_directory)
    Box {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = ripple(),
                    onLongClickLabel = removeDescription,
                    onLongClick = { showMenu = true },
                    onClick = { onIntent(CleanerIntent.OpenDetails(packageName)) },
                ),
            shape = shape,
            color = segmentedContainerColor(selected),
        ) {
            ComponentRow(result, snapshot, state, onIntent, typeBadge)
        }
        // Placed inside the same Box as the card, so the menu is anchored to it.
        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
            DropdownMenuItem(
                text = { Text(removeDescription) },
                onClick = {
                    showMenu = false
                    onRemove(packageName)
                },
            )
        }
    }
}

/**
 * One package row. It shows a selection checkbox, the name, an optional type badge and a status
 * badge per selected user. A details button and only the restore or uninstall buttons that have
 * targets follow.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun ComponentRow(
    item: DetectedPackage,
    snapshot: ScanSnapshot,
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    typeBadge: Pair<Int, StatusTone>? = null,
) {
    val packageName = item.entry.packageName
    // Users come from the snapshot filtered by selected ids, so badge order follows
    // snapshot.users. Ids not in the snapshot get no badge.
    val selectedUsers = snapshot.users.filter { it.id in state.selectedUserIds }
    val losesLastApk = item.losesApkOnUninstall(state.selectedUserIds)
    val statusTexts = selectedUsers.map { user ->
        val packageState = item.users[user.id]
        val status = stringResource(item.installationStatusLabel(user.id))
        // With one selected user the bare status is shown. With several, each status is prefixed
        // by the user's space name. For example, selecting users 0 and 10 yields two badges, each
        // naming its space.
        val scopedStatus = if (selectedUsers.size == 1) {
            status
        } else {
            stringResource(R.string.status_in_space, user.displayName(), status)
        }
        // When losesApkOnUninstall is true, only INSTALLED states get the not-restorable wording.
        // Other states keep the scoped text.
        val finalStatus = if (losesLastApk && packageState == PackageState.INSTALLED) {
            stringResource(R.string.status_uninstall_not_restorable, scopedStatus)
        } else {
            scopedStatus
        }
        // A user missing from item.users gives a null state, which statusTone maps to ERROR.
        finalStatus to packageState.statusTone()
    }
    val checkboxDescription = stringResource(R.string.select_component, item.entry.displayName)
    Column(
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Checkbox(
                checked = packageName in state.selectedPackageNames,
                onCheckedChange = { onIntent(CleanerIntent.TogglePackage(packageName)) },
                modifier = Modifier.semantics { contentDescription = checkboxDescription },
                enabled = state.canSelectPackage(item),
            )
            Column(
                modifier = Modifier.weight(1f).padding(top = 6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        item.entry.displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    typeBadge?.let { (label, tone) -> StatusBadge(stringResource(label), tone) }
                }
                // The package name gets its own line only when the display name differs, which
                // avoids showing the same text twice.
                if (item.entry.displayName != packageName) PackageNameText(packageName)
                if (statusTexts.isNotEmpty()) {
                    FlowRow(
                        modifier = Modifier.padding(top = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        statusTexts.forEach { (text, tone) -> StatusBadge(text, tone) }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(
                onClick = { onIntent(CleanerIntent.OpenDetails(packageName)) },
                shapes = ButtonDefaults.shapes(),
            ) {
                Text(stringResource(R.string.details))
            }
            listOf(
                PackageAction.RESTORE to R.string.restore,
                PackageAction.UNINSTALL to R.string.uninstall,
            ).forEach { (action, label) ->
                key(action) {
                    // A button appears only when targetsFor returns a non-empty list for that
                    // action and package.
                    if (state.targetsFor(action, item).isNotEmpty()) {
                        FilledTonalButton(
                            onClick = { onIntent(CleanerIntent.RequestAction(action, packageName)) },
                            shapes = ButtonDefaults.shapes(),
                        ) {
                            Text(stringResource(label))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps a per-user state to a badge tone. Null is treated like UNKNOWN, so missing data shows as an
 * error. RESTORABLE and NOT_FOUND share the neutral tone.
 */
internal fun PackageState?.statusTone(): StatusTone = when (this) {
    null, PackageState.UNKNOWN -> StatusTone.ERROR
    PackageState.INSTALLED -> StatusTone.TERTIARY
    PackageState.DISABLED, PackageState.HIDDEN -> StatusTone.SECONDARY
    PackageState.RESTORABLE, PackageState.NOT_FOUND -> StatusTone.NEUTRAL
}

/**
 * A state counts as unresolved when the user has no entry or it is UNKNOWN, which matches the
 * ERROR tone in statusTone. The when has no else, so any new PackageState must be classified here
 * before it compiles.
 */
internal fun DetectedPackage.hasUnresolvedStatus(userId: Int): Boolean {
    return when (users[userId]) {
        null, PackageState.UNKNOWN -> true
        PackageState.INSTALLED, PackageState.DISABLED,
        PackageState.HIDDEN, PackageState.RESTORABLE,
        PackageState.NOT_FOUND,
        -> false
    }
}
