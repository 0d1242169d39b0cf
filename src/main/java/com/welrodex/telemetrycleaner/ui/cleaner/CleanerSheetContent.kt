/*
 * Draws the cleaner's bottom-sheet body for whichever panel is open: a confirmation step before a
 * package action, a results list after it, or the package details view. CleanerSheetContent picks
 * the branch and sends every user choice back through the onIntent callback, so state changes
 * happen elsewhere and arrive here as a new CleanerState or panel. Both the confirmation and
 * results branches render each target with TargetRow, which looks the target's package and user up
 * in the optional scan snapshot. After an uninstall, the results branch can add a notice card for
 * the fallback backend and a split button that copies the gathered denial logs.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import android.content.ClipData
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SplitButtonDefaults
import androidx.compose.material3.SplitButtonLayout
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.toClipEntry
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.DhizukuStatus
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerPanel
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import com.welrodex.telemetrycleaner.ui.components.displayMessage
import com.welrodex.telemetrycleaner.ui.components.displayName
import com.welrodex.telemetrycleaner.ui.components.actionLabel
import com.welrodex.telemetrycleaner.ui.components.performDhizukuStatusAction
import com.welrodex.telemetrycleaner.ui.components.ExpressiveButton
import com.welrodex.telemetrycleaner.ui.components.ExpressiveButtonSize
import com.welrodex.telemetrycleaner.ui.components.SegmentedListDefaults
import com.welrodex.telemetrycleaner.ui.components.segmentedItemShape
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.SheetTitle
import com.welrodex.telemetrycleaner.ui.components.CleanerSheetLayout
import com.welrodex.telemetrycleaner.ui.components.StatusTone
import com.welrodex.telemetrycleaner.ui.packages.PackageDetailsSheetContent
import kotlinx.coroutines.launch

/**
 * Entry point for the sheet; state flows in through panel and state, and actions flow out through
 * onIntent. The Dhizuku parameters only affect the Results branch, and their defaults show no
 * notice action and treat the status as missing.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CleanerSheetContent(
    panel: CleanerPanel,
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    showPermissionsInitially: Boolean = false,
    dhizukuFallbackEnabled: Boolean = false,
    dhizukuStatus: DhizukuStatus = DhizukuStatus.MISSING,
    onRequestDhizukuPermission: () -> Unit = {},
    onRefreshDhizukuStatus: () -> Unit = {},
) {
    val snapshot = state.snapshot

    // Remembered with onIntent as its key so the dismiss lambda stays the same object across
    // recompositions and is rebuilt only when a new onIntent arrives; Cancel, Done and the details
    // sheet all share it.
    val onDismissPanel = remember(onIntent) { { onIntent(CleanerIntent.DismissPanel) } }
    // Remembered above the when, so one scroll state serves both the Confirmation and Results
    // layouts and is kept when the panel switches between them.
    val scrollState = rememberScrollState()

    when (panel) {
        is CleanerPanel.Confirmation -> {
            // Every entry is an Int resource id, so a four-item list can be destructured by
            // position: title, description, action label, icon. The when covers all three actions,
            // so adding a PackageAction forces a new row here.
            val (titleRes, descriptionRes, actionRes, iconRes) = when (panel.action) {
                PackageAction.UNINSTALL -> listOf(R.string.confirm_uninstall, R.string.uninstall_description, R.string.uninstall, R.drawable.ic_delete)
                PackageAction.DISABLE -> listOf(R.string.freeze_title, R.string.freeze_description, R.string.freeze_action, R.drawable.ic_freeze)
                PackageAction.RESTORE -> listOf(R.string.confirm_restore, R.string.restore_description, R.string.restore, R.drawable.ic_restore)
            }
            val isUninstall = panel.action == PackageAction.UNINSTALL
            // For RESTORE this is also true, but that case never reads it because the toggle row
            // below is hidden.
            val freezeOnly = !isUninstall

            CleanerSheetLayout(modifier = Modifier.verticalScroll(scrollState)) {
                SheetTitle(title = titleRes)
                // Restore has no uninstall/freeze choice, so the segmented toggle is only shown
                // for uninstall and disable.
                if (panel.action != PackageAction.RESTORE) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(ButtonGroupDefaults.ConnectedSpaceBetween),
                    ) {
                        // The callback only reacts to becoming checked, so tapping the already
                        // selected option does nothing and one option stays selected at all times.
                        // The switch itself happens upstream: SetFreezeOnly changes panel.action,
                        // which recomposes this branch with the other strings.
                        ToggleButton(
                            checked = !freezeOnly,
                            onCheckedChange = { checked -> if (checked) onIntent(CleanerIntent.SetFreezeOnly(false)) },
                            modifier = Modifier.weight(1f),
                            enabled = state.readyForActions,
                            shapes = ButtonGroupDefaults.connectedLeadingButtonShapes(),
                        ) {
                            Text(stringResource(R.string.uninstall))
                        }
                        ToggleButton(
                            checked = freezeOnly,
                            onCheckedChange = { checked -> if (checked) onIntent(CleanerIntent.SetFreezeOnly(true)) },
                            modifier = Modifier.weight(1f),
                            enabled = state.readyForActions,
                            shapes = ButtonGroupDefaults.connectedTrailingButtonShapes(),
                        ) {
                            Text(stringResource(R.string.freeze_action))
                        }
                    }
                }
                Text(
                    text = stringResource(descriptionRes),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )

                // Groups the targets by package into the set of user ids that are about to lose
                // it. Example: targets (a, 0), (a, 10), (b, 0) give {a: {0, 10}, b: {0}}, and that
                // set is what losesApkOnUninstall gets for each row.
                val targetUserIdsByPackage = panel.targets.groupBy { it.packageName }
                    .mapValues { (_, targets) -> targets.mapTo(mutableSetOf()) { it.userId } }
                Column(
                    verticalArrangement = Arrangement.spacedBy(SegmentedListDefaults.gap),
                ) {
                    panel.targets.forEachIndexed { index, target ->
                        val item = snapshot?.packages?.firstOrNull { it.entry.packageName == target.packageName }
                        // Only checked for uninstall. If the package is absent from the snapshot,
                        // or the snapshot is null, the safe call yields null and the comparison
                        // with true leaves the flag false, so no warning is shown.
                        val losesLastApk = isUninstall && item?.losesApkOnUninstall(
                            targetUserIdsByPackage[target.packageName].orEmpty(),
                        ) == true
                        TargetRow(
                            target = target,
                            snapshot = snapshot,
                            shape = segmentedItemShape(index, panel.targets.size),
                            warningText = if (losesLastApk) stringResource(R.string.confirm_uninstall_last_apk_warning) else null,
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedButton(
                        onClick = onDismissPanel,
                        shapes = ButtonDefaults.shapes(),
                    ) {
                        Text(stringResource(android.R.string.cancel))
                    }
                    // The confirm button uses the same readiness gate as the toggles, while Cancel
                    // stays enabled so the sheet can always be dismissed. It is styled as
                    // destructive only for uninstall.
                    ExpressiveButton(
                        label = actionRes,
                        size = ExpressiveButtonSize.SMALL,
                        icon = iconRes,
                        enabled = state.readyForActions,
                        destructive = isUninstall,
                        onClick = { onIntent(CleanerIntent.ConfirmAction) },
                    )
                }
            }
        }

        is CleanerPanel.Results -> {
            CleanerSheetLayout(modifier = Modifier.verticalScroll(scrollState)) {
                SheetTitle(title = R.string.operation_results)
                // Gathers denial logs only from failed outcomes that carry one. Successful
                // outcomes and failures without a log add nothing.
                val denialLogs = panel.outcomes
                    .filterNot { it.success }
                    .mapNotNull { it.denialLog }
                // The feedback hint and the copy-logs split button both depend on this flag, so
                // they appear together only after an uninstall that produced at least one denial
                // log.
                val showDenialHint = panel.action == PackageAction.UNINSTALL && denialLogs.isNotEmpty()
                val fallbackNoticeRequested = panel.needsDhizukuNotice(
                    backend = state.connection.backend,
                    currentUserId = snapshot?.currentUserId,
                    preferenceEnabled = dhizukuFallbackEnabled,
                )
                // Keyed on panel, so every new results panel starts over. Its first value is true
                // when the notice is wanted and the status is not READY at that moment.
                var sawUnreadyDhizuku by remember(panel) {
                    mutableStateOf(
                        fallbackNoticeRequested &&
                            dhizukuStatus != DhizukuStatus.READY,
                    )
                }
                // Requests a fresh status once for each new results panel, and again if the notice
                // request turns on. The card below then reflects the refreshed value rather than
                // an old one.
                LaunchedEffect(panel, fallbackNoticeRequested) {
                    if (fallbackNoticeRequested) onRefreshDhizukuStatus()
                }
                LaunchedEffect(fallbackNoticeRequested, dhizukuStatus) {
                    // Keeps the notice visible after Dhizuku becomes ready again.
                    if (fallbackNoticeRequested && dhizukuStatus != DhizukuStatus.READY) sawUnreadyDhizuku = true
                }

                // The card is shown while the status is not READY and stays shown once that has
                // happened. Example: first NOT READY, then after granting, READY. The card stays
                // and switches to the ready title. If the status was READY from the start and
                // never changed, sawUnreadyDhizuku is false and no card appears.
                if (fallbackNoticeRequested && (
                        dhizukuStatus != DhizukuStatus.READY ||
                            sawUnreadyDhizuku
                        )
                ) {
                    DhizukuResultsNoticeCard(
                        status = dhizukuStatus,
                        onRequestPermission = onRequestDhizukuPermission,
                        onRefreshStatus = onRefreshDhizukuStatus,
                    )
                }
                if (showDenialHint) {
                    Text(
                        text = stringResource(R.string.uninstall_denial_feedback_hint),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(SegmentedListDefaults.gap),
                ) {
                    panel.outcomes.forEachIndexed { index, outcome ->
                        TargetRow(
                            target = outcome.target,
                            snapshot = snapshot,
                            shape = segmentedItemShape(index, panel.outcomes.size),
                            statusBadge = when {
                                // Branch order matters: the two success cases for specific actions
                                // are tested first, so the plain success branch below only matches
                                // RESTORE.
                                outcome.success && panel.action == PackageAction.UNINSTALL ->
                                    stringResource(R.string.uninstalled_result) to StatusTone.PRIMARY
                                outcome.success && panel.action == PackageAction.DISABLE ->
                                    stringResource(
                                        if (outcome.hiddenInstead) R.string.status_hidden
                                        else R.string.status_disabled,
                                    ) to StatusTone.SECONDARY
                                outcome.success ->
                                    stringResource(R.string.restored_result) to StatusTone.PRIMARY
                                else -> {
                                    // A failure without a failure value still gets a badge, using
                                    // the unverified text, so every row shows an outcome.
                                    val failure = outcome.failure?.displayMessage() ?: stringResource(R.string.unverified_result)
                                    failure to StatusTone.ERROR
                                }
                            }
                        )
                    }
                }
                // When there are denial logs, the Done button becomes a split button whose
                // trailing half copies them. Otherwise a plain full-width Done button is shown.
                if (showDenialHint) {
                    UninstallResultActions(
                        denialLogs = denialLogs.joinToString(separator = "\n\n"),
                        onDone = onDismissPanel,
                    )
                } else {
                    ExpressiveButton(
                        label = R.string.done,
                        onClick = onDismissPanel,
                        modifier = Modifier.fillMaxWidth(),
                        size = ExpressiveButtonSize.MEDIUM,
                    )
                }
            }
        }

        is CleanerPanel.Details -> {
            // Details hands the whole sheet to PackageDetailsSheetContent;
            // showPermissionsInitially only sets whether its permissions section starts expanded.
            PackageDetailsSheetContent(
                packageName = panel.packageName,
                snapshot = snapshot,
                onDismiss = onDismissPanel,
                initialPermissionsExpanded = showPermissionsInitially,
            )
        }
    }
}

/**
 * Card explaining the fallback backend's state after an operation. Colors, title and message are
 * all picked from status. An action button is added only when the status is not READY, and it runs
 * performDhizukuStatusAction with both callbacks.
 */
@Composable
private fun DhizukuResultsNoticeCard(
    status: DhizukuStatus,
    onRequestPermission: () -> Unit,
    onRefreshStatus: () -> Unit,
) {
    val context = LocalContext.current
    // READY uses primary colors and ERROR uses error colors. MISSING, INACTIVE and
    // PERMISSION_REQUIRED share the secondary palette.
    val (containerColor, contentColor) = when (status) {
        DhizukuStatus.READY -> MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.onPrimaryContainer
        DhizukuStatus.ERROR -> MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.onErrorContainer
        else -> MaterialTheme.colorScheme.secondaryContainer to MaterialTheme.colorScheme.onSecondaryContainer
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(SegmentedListDefaults.outerCorner),
        color = containerColor,
        contentColor = contentColor,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Only two titles exist: READY gets its own, and every other status shares the
            // inactive title. The message below is chosen per status.
            val titleRes = if (status == DhizukuStatus.READY) {
                R.string.dhizuku_results_ready_title
            } else {
                R.string.dhizuku_results_inactive_title
            }
            val messageRes = when (status) {
                DhizukuStatus.READY -> R.string.dhizuku_results_ready_message
                DhizukuStatus.MISSING -> R.string.dhizuku_results_missing_message
                DhizukuStatus.INACTIVE -> R.string.dhizuku_results_inactive_message
                DhizukuStatus.PERMISSION_REQUIRED -> R.string.dhizuku_results_permission_message
                DhizukuStatus.ERROR -> R.string.dhizuku_results_error_message
            }
            Text(stringResource(titleRes), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(messageRes), style = MaterialTheme.typography.bodyMedium)
            if (status != DhizukuStatus.READY) {
                ExpressiveButton(
                    label = status.actionLabel(),
                    onClick = {
                        performDhizukuStatusAction(context, status, onRequestPermission, onRefreshStatus)
                    },
                    size = ExpressiveButtonSize.SMALL,
                )
            }
        }
    }
}

/**
 * Split button for an uninstall with denial logs: the leading half dismisses the sheet, and the
 * square trailing half copies denialLogs to the clipboard.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun UninstallResultActions(
    denialLogs: String,
    onDone: () -> Unit,
) {
    val clipboard = LocalClipboard.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val copyLabel = stringResource(R.string.copy_uninstall_denial_logs)
    // The small container height sets both the leading button's minimum height and the trailing
    // button's side, which keeps the trailing button square.
    val buttonHeight = SplitButtonDefaults.SmallContainerHeight

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // The leading button takes all width left beside the square trailing button.
        val contentWidth = (maxWidth - buttonHeight) - SplitButtonDefaults.Spacing

        SplitButtonLayout(
            leadingButton = {
                SplitButtonDefaults.LeadingButton(
                    onClick = onDone,
                    modifier = Modifier.width(contentWidth).heightIn(min = buttonHeight),
                    shapes = SplitButtonDefaults.leadingButtonShapesFor(buttonHeight),
                    contentPadding = SplitButtonDefaults.leadingButtonContentPaddingFor(buttonHeight),
                ) {
                    Text(stringResource(R.string.done))
                }
            },
            trailingButton = {
                SplitButtonDefaults.TrailingButton(
                    onClick = {
                        scope.launch {
                            clipboard.setClipEntry(
                                ClipData.newPlainText(copyLabel, denialLogs).toClipEntry()
                            )
                            // The toast reuses the copy label as its text, which is the same
                            // string given as the clip label and the icon description.
                            Toast.makeText(context, copyLabel, Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.size(buttonHeight),
                    shapes = SplitButtonDefaults.trailingButtonShapesFor(buttonHeight),
                    contentPadding = SplitButtonDefaults.trailingButtonContentPaddingFor(buttonHeight),
                ) {
                    Icon(
                        painterResource(R.drawable.ic_copy),
                        copyLabel,
                        Modifier.size(SplitButtonDefaults.TrailingIconSize),
                    )
                }
            },
        )
    }
}

/**
 * One card for a single package/user target, shared by the confirmation and results lists. Its
 * shape comes from the caller's segmentedItemShape so the cards join into one list. The warning
 * line and the status badge are optional and only drawn when given.
 */
@Composable
private fun TargetRow(
    target: ChangeTarget,
    snapshot: ScanSnapshot?,
    shape: Shape,
    statusBadge: Pair<String, StatusTone>? = null,
    warningText: String? = null,
) {
    // Both lookups tolerate a null snapshot or an unknown entry. The row then falls back to the
    // raw package name and a space label built from the numeric user id.
    val detail = snapshot?.packages?.firstOrNull { it.entry.packageName == target.packageName }
    val user = snapshot?.users?.firstOrNull { it.id == target.userId }
    val spaceName = user?.displayName() ?: stringResource(R.string.space_id, target.userId)
    Surface(
        shape = shape,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The heading shows the app's display name when the snapshot knows the package,
                // otherwise the package name. The weight lets long names take the space left by
                // the user badge.
                Text(
                    detail?.entry?.displayName ?: target.packageName,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                StatusBadge(
                    text = spaceName,
                    tone = StatusTone.NEUTRAL,
                )
            }
            // Adds the package name as a second line only when a display name was found and it
            // differs, so the same text never appears twice.
            if (detail != null && detail.entry.displayName != target.packageName) {
                Text(
                    target.packageName,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
            warningText?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 2.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The pair is destructured into badge text and tone; the Results panel always passes
            // one, while the Confirmation panel leaves it null.
            statusBadge?.let { (text, tone) ->
                StatusBadge(
                    text = text,
                    tone = tone,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}
