/*
 * Turns a CleanerState into what the cleaner screen shows about its status: a large summary card,
 * a floating status pill and an error card. summaryStatusKey reduces the state to the facts the
 * status depends on, such as the installed count, incomplete results and an empty selection.
 * summaryPresentation turns those facts into a title, pill text, description, tones and an icon
 * shape. SummaryCard and FloatingStatusPill each call summaryPresentation for the same state, so
 * their wording matches, but each maps its own tone to colors. shouldShowFloatingStatusPill
 * decides when the pill appears, and the card's buttons either send CleanerIntent values or start
 * outside activities.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.toShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerActivity
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerError
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import com.welrodex.telemetrycleaner.ui.components.ExpressiveButton
import com.welrodex.telemetrycleaner.ui.components.ExpressiveButtonSize
import com.welrodex.telemetrycleaner.ui.components.PackageLoadingIndicator
import com.welrodex.telemetrycleaner.ui.components.statusLabel

/**
 * Package name passed to the package manager to find a launch intent when Shizuku is stopped.
 */
private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"
/**
 * Page opened with ACTION_VIEW when Shizuku is missing, and the fallback when no launch intent for
 * it can be found.
 */
private const val SHIZUKU_SETUP_URL = "https://shizuku.rikka.app/guide/setup/"

/**
 * Returns false whenever the summary card is visible, so the card and the pill never report the
 * same status at once. Otherwise the pill shows for anything worth reporting: a running activity,
 * a connection that isn't READY, an error, an unknown count or incomplete results. Example: idle,
 * READY, no error, three installed packages and complete results gives false, so the pill hides
 * once everything has settled.
 */
internal fun CleanerState.shouldShowFloatingStatusPill(
    isSummaryVisible: Boolean,
): Boolean = when {
    isSummaryVisible -> false
    else -> {
        // A null installedCount covers every case where no count can be given: not ready, no
        // snapshot, or no spaces selected.
        val key = summaryStatusKey()
        activity != CleanerActivity.IDLE ||
                connection.status != PrivilegeStatus.READY ||
                error != null ||
                key.installedCount == null ||
                key.hasIncompleteResults
    }
}

/**
 * Gathers the facts that the title, tone and pill depend on, computed from the current connection,
 * snapshot and selected spaces.
 */
internal fun CleanerState.summaryStatusKey(): SummaryStatusKey {
    val ready = connection.status == PrivilegeStatus.READY
    val snapshot = this.snapshot
    // Checks every package against every selected space and is true if any pair is unresolved; the
    // "== true" turns a missing snapshot (null) into false.
    val hasIncompleteResults = snapshot?.packages?.any { item ->
        selectedUserIds.any { userId -> item.hasUnresolvedStatus(userId) }
    } == true

    // Counts packages, not package-space pairs: a package installed in two selected spaces adds
    // one. INSTALLED, DISABLED and HIDDEN all count as present, so a disabled or hidden package
    // still shows up in the count. Example: package A installed in space 0 and hidden in space 10,
    // and package B in neither, gives 1.
    val installedCount = if (!ready || snapshot == null || selectedUserIds.isEmpty()) {
        null
    } else {
        snapshot.packages.count { item ->
            selectedUserIds.any { userId ->
                item.users[userId] == PackageState.INSTALLED ||
                        item.users[userId] == PackageState.DISABLED ||
                        item.users[userId] == PackageState.HIDDEN
            }
        }
    }

    // noSpacesSelected is true only when ready with a snapshot and an empty selection, which keeps
    // "nothing selected" apart from "not scanned yet".
    return SummaryStatusKey(
        connection = connection,
        activity = activity,
        installedCount = installedCount,
        hasIncompleteResults = hasIncompleteResults,
        noSpacesSelected = ready && snapshot != null && selectedUserIds.isEmpty(),
        hasSnapshot = snapshot != null,
        error = error,
    )
}

/**
 * Composable because it resolves string resources. The order of the branches in each when below
 * sets priority, so moving a branch changes what wins when several conditions hold at once.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun summaryPresentation(state: CleanerState): SummaryPresentation {
    val key = state.summaryStatusKey()
    val (backend, connectionStatus) = state.connection
    val root = backend == PrivilegeBackend.ROOT
    val ready = connectionStatus == PrivilegeStatus.READY
    // CONNECTING counts as busy even while activity is IDLE, so the loading indicator and positive
    // tone also cover the connection handshake.
    val busy = state.activity != CleanerActivity.IDLE ||
            connectionStatus == PrivilegeStatus.CONNECTING
    val installedCount = key.installedCount
    val hasIncompleteResults = key.hasIncompleteResults
    val connectionLabel = stringResource(state.connection.statusLabel())
    val error = state.error
    // Priority: a running activity, then an empty selection, then the count, then readiness, then
    // connection problems. Example: a count of 0 with incomplete results shows the incomplete text
    // rather than "0 components"; a count of 2 passes 2 both as the plural quantity and as the
    // format argument.
    val title = when {
        state.activity == CleanerActivity.SWITCHING_BACKEND ->
            stringResource(R.string.switching_backend)
        state.activity == CleanerActivity.CHANGING -> stringResource(R.string.changing)
        state.activity == CleanerActivity.SCANNING -> stringResource(R.string.scanning)
        key.noSpacesSelected -> stringResource(R.string.scope_empty)
        installedCount != null -> if (installedCount == 0 && hasIncompleteResults) stringResource(R.string.summary_scan_incomplete) else pluralStringResource(R.plurals.installed_components, installedCount, installedCount)
        ready && error == null -> stringResource(R.string.scan_ready)
        connectionStatus == PrivilegeStatus.CONNECTING ->
            stringResource(R.string.scan_preparing)
        // The Shizuku-specific titles apply only when the backend isn't root, so a root backend
        // that is MISSING, STOPPED or needs permission falls through to scan_unavailable.
        !root && connectionStatus == PrivilegeStatus.MISSING ->
            stringResource(R.string.shizuku_missing)
        !root && connectionStatus == PrivilegeStatus.STOPPED ->
            stringResource(R.string.shizuku_stopped)
        !root && connectionStatus == PrivilegeStatus.PERMISSION_REQUIRED ->
            stringResource(R.string.shizuku_permission)
        else -> stringResource(R.string.scan_unavailable)
    }
    // A string resource id or null; it is always null while an activity runs. STOPPED and
    // CONNECTING have text only for Shizuku, and ERROR has text only for root.
    val description = when {
        state.activity != CleanerActivity.IDLE -> null
        connectionStatus == PrivilegeStatus.MISSING -> if (root) {
            R.string.root_setup_explanation
        } else {
            R.string.setup_explanation
        }
        connectionStatus == PrivilegeStatus.STOPPED -> if (!root) {
            R.string.start_explanation
        } else {
            null
        }
        connectionStatus == PrivilegeStatus.PERMISSION_REQUIRED -> if (root) {
            R.string.root_permission_explanation
        } else {
            R.string.permission_explanation
        }
        connectionStatus == PrivilegeStatus.CONNECTING -> if (!root) {
            R.string.waiting_for_shizuku
        } else {
            null
        }
        connectionStatus == PrivilegeStatus.ERROR -> if (root) {
            R.string.root_error_explanation
        } else {
            null
        }
        // Ready with no snapshot and no error prompts the user to scan. hasIncompleteResults is
        // only true when a snapshot exists, so the two branches never overlap.
        ready && state.snapshot == null && error == null -> R.string.scan_ready_description
        ready && hasIncompleteResults -> R.string.summary_scan_incomplete_description
        else -> null
    }
    // Busy beats everything, so even an ERROR connection status shows POSITIVE while busy. Ready
    // with a count of 0 or no count ends as POSITIVE; only a positive count gives ATTENTION.
    val summaryTone = when {
        busy -> SummaryTone.POSITIVE
        connectionStatus == PrivilegeStatus.ERROR -> SummaryTone.ERROR
        !ready -> SummaryTone.DISCONNECTED
        installedCount != null && installedCount > 0 -> SummaryTone.ATTENTION
        else -> SummaryTone.POSITIVE
    }
    // The card's tone ignores state.error, but the idle pill turns ERROR for any CleanerError, so
    // it can flag a failed scan or action while the card keeps its connection-based color.
    val pillTone = if (!busy && error != null) SummaryTone.ERROR else summaryTone
    // Cookie shape when components were found, sunny when ready and none were found, and a circle
    // otherwise, including when the count is unknown.
    val shape = when {
        installedCount != null && installedCount > 0 -> MaterialShapes.Cookie9Sided.toShape()
        ready && installedCount == 0 -> MaterialShapes.Sunny.toShape()
        else -> MaterialShapes.Circle.toShape()
    }

    // Arguments are positional, so their order must match the parameter order of
    // SummaryPresentation.
    return SummaryPresentation(
        title,
        when {
            busy -> title
            error != null -> stringResource(error.messageRes())
            !ready -> connectionLabel
            !hasIncompleteResults -> title
            else -> stringResource(R.string.summary_scan_incomplete)
        },
        connectionLabel,
        description,
        summaryTone,
        pillTone,
        busy,
        ready,
        root,
        installedCount,
        shape,
    )
}

/**
 * Shows the full-size summary. It picks three colors from cardTone and animates changes between
 * them, and it offers recovery buttons only when idle and not ready, or a scan button when idle
 * with no snapshot and no error.
 */
@Composable
internal fun SummaryCard(
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
) {
    val context = LocalContext.current
    val colors = MaterialTheme.colorScheme
    val motionScheme = MaterialTheme.motionScheme
    val presentation = summaryPresentation(state)
    // Only the status is taken here; it picks which recovery button and label to show.
    val (_, connectionStatus) = state.connection

    // Each tone gives a container, a content color and a badge background. The badge is the accent
    // at 14% alpha, except for DISCONNECTED, which uses an opaque surfaceVariant.
    val (heroContainerTarget, heroContentTarget, heroBadgeBgTarget) = when (presentation.cardTone) {
        SummaryTone.ERROR -> Triple(
            colors.errorContainer,
            colors.onErrorContainer,
            colors.error.copy(alpha = 0.14f),
        )

        SummaryTone.DISCONNECTED -> Triple(
            colors.surfaceContainerHighest,
            colors.onSurfaceVariant,
            colors.surfaceVariant,
        )

        SummaryTone.ATTENTION -> Triple(
            colors.tertiaryContainer,
            colors.onTertiaryContainer,
            colors.tertiary.copy(alpha = 0.14f),
        )

        SummaryTone.POSITIVE -> Triple(
            colors.primaryContainer,
            colors.onPrimaryContainer,
            colors.primary.copy(alpha = 0.14f),
        )
    }
    // All three colors share one spec, so a tone change moves them together and text contrast
    // holds during the transition.
    val colorAnimSpec = motionScheme.fastEffectsSpec<Color>()
    val heroContainer by animateColorAsState(
        targetValue = heroContainerTarget, animationSpec = colorAnimSpec, label = "heroContainer",
    )
    val heroContent by animateColorAsState(
        targetValue = heroContentTarget, animationSpec = colorAnimSpec, label = "heroContent",
    )
    val heroBadgeBg by animateColorAsState(
        targetValue = heroBadgeBgTarget, animationSpec = colorAnimSpec, label = "heroBadgeBg",
    )

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(32.dp),
        color = heroContainer,
        contentColor = heroContent,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Surface(
                        shape = RoundedCornerShape(percent = 50),
                        color = heroBadgeBg,
                        contentColor = heroContent,
                    ) {
                        Text(
                            text = presentation.connectionLabel,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                    // Marked as a heading for accessibility. The larger headline is used only when
                    // an idle card shows a count.
                    Text(
                        text = presentation.summaryTitle,
                        modifier = Modifier.semantics { heading() },
                        style = if (presentation.installedCount != null && !presentation.busy) {
                            MaterialTheme.typography.headlineMedium
                        } else {
                            MaterialTheme.typography.headlineSmall
                        },
                    )
                }
                // While busy, the loading indicator takes the place of the icon badge, in the same
                // spot at the end of the row.
                if (presentation.busy) {
                    PackageLoadingIndicator(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        fillObject = true,
                    )
                } else {
                    Surface(
                        modifier = Modifier.size(76.dp),
                        shape = presentation.iconShape,
                        color = heroBadgeBg,
                        contentColor = heroContent,
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(
                                painter = painterResource(R.drawable.ic_launcher_foreground),
                                contentDescription = null,
                                modifier = Modifier.size(56.dp),
                                tint = heroContent,
                            )
                        }
                    }
                }
            }
            // subtitle holds the description's resource id from summaryPresentation, resolved to
            // text only when present.
            presentation.subtitle?.let { description ->
                Text(
                    text = stringResource(description),
                    color = heroContent.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // The recovery row is shown only when idle and not ready. The when has no else, so
            // statuses not listed get only the backend-switch button.
            if (!presentation.busy && !presentation.ready) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    when {
                        // With root, every status sends RequestPermission; only the label changes
                        // with the status, and it is try_again for anything other than MISSING or
                        // PERMISSION_REQUIRED.
                        presentation.isRoot ->
                            ExpressiveButton(
                                label = when (connectionStatus) {
                                    PrivilegeStatus.MISSING -> R.string.connect_root
                                    PrivilegeStatus.PERMISSION_REQUIRED -> R.string.authorize
                                    else -> R.string.try_again
                                },
                                size = ExpressiveButtonSize.SMALL,
                                onClick = { onIntent(CleanerIntent.RequestPermission) },
                            )

                        // A missing Shizuku can't be fixed in the app, so this opens the setup
                        // page in an outside viewer instead of sending an intent.
                        connectionStatus == PrivilegeStatus.MISSING ->
                            ExpressiveButton(
                                R.string.get_shizuku,
                                size = ExpressiveButtonSize.SMALL,
                            ) {
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(SHIZUKU_SETUP_URL)),
                                )
                            }

                        connectionStatus == PrivilegeStatus.STOPPED ->
                            ExpressiveButton(
                                R.string.open_shizuku,
                                size = ExpressiveButtonSize.SMALL,
                            ) {
                                // getLaunchIntentForPackage returns null when the package has no
                                // launcher activity or can't be seen, so the setup page is the
                                // fallback.
                                val openShizukuIntent = context.packageManager
                                    .getLaunchIntentForPackage(SHIZUKU_PACKAGE)
                                context.startActivity(
                                    openShizukuIntent
                                        ?: Intent(Intent.ACTION_VIEW, Uri.parse(SHIZUKU_SETUP_URL)),
                                )
                            }

                        // Unlike the root branch, Shizuku shows an authorize button only for
                        // PERMISSION_REQUIRED; it sends the same RequestPermission intent.
                        connectionStatus == PrivilegeStatus.PERMISSION_REQUIRED ->
                            ExpressiveButton(
                                R.string.authorize,
                                size = ExpressiveButtonSize.SMALL,
                            ) {
                                onIntent(CleanerIntent.RequestPermission)
                            }

                        // Retrying after a Shizuku error asks for a refresh rather than
                        // permission.
                        connectionStatus == PrivilegeStatus.ERROR ->
                            ExpressiveButton(
                                R.string.try_again,
                                size = ExpressiveButtonSize.SMALL,
                            ) {
                                onIntent(CleanerIntent.Refresh)
                            }
                    }
                    // Always offers the other backend, so the user can leave a backend that can't
                    // connect.
                    TextButton(
                        onClick = {
                            onIntent(
                                CleanerIntent.SelectBackend(
                                    if (presentation.isRoot) {
                                        PrivilegeBackend.SHIZUKU
                                    } else {
                                        PrivilegeBackend.ROOT
                                    },
                                ),
                            )
                        },
                        shapes = ButtonDefaults.shapes(),
                        colors = ButtonDefaults.textButtonColors(contentColor = heroContent),
                    ) {
                        Text(
                            stringResource(
                                if (presentation.isRoot) {
                                    R.string.use_shizuku
                                } else {
                                    R.string.use_root
                                },
                            ),
                        )
                    }
                }
            } else if (!presentation.busy && state.snapshot == null && state.error == null) {
                ExpressiveButton(
                    label = R.string.scan,
                    icon = R.drawable.ic_refresh,
                    size = ExpressiveButtonSize.SMALL,
                    onClick = { onIntent(CleanerIntent.Refresh) },
                )
            }
        }
    }
}

/**
 * Shows the floating pill with a slide down from above its own height, a scale up from 88% and a
 * fade. Exit uses the faster spatial spec, so the pill leaves quicker than it arrives.
 */
@Composable
internal fun AnimatedFloatingStatusPill(
    visible: Boolean,
    state: CleanerState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val motionScheme = MaterialTheme.motionScheme
    AnimatedVisibility(
        visible = visible,
        modifier = modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
        enter = slideInVertically(motionScheme.defaultSpatialSpec()) { -it } +
                scaleIn(motionScheme.defaultSpatialSpec(), initialScale = 0.88f) +
                fadeIn(motionScheme.defaultEffectsSpec(), initialAlpha = 0f),
        exit = slideOutVertically(motionScheme.fastSpatialSpec()) { -it } +
                scaleOut(motionScheme.fastSpatialSpec(), targetScale = 0.88f) +
                fadeOut(motionScheme.defaultEffectsSpec(), targetAlpha = 0f),
        label = "Top floating status capsule",
    ) {
        // Keeps the last shown state so the pill doesn't change while it animates out.
        val heldState = remember { mutableStateOf(state) }
        // SideEffect runs only after a successful composition, and only while visible, so
        // heldState keeps the last state that was shown. During the exit animation, visible is
        // false and the pill draws that held state. Without it, the state that hid the pill, such
        // as a finished scan, would change its text while it fades out.
        if (visible) SideEffect { heldState.value = state }
        FloatingStatusPill(
            state = if (visible) state else heldState.value,
            onClick = onClick,
        )
    }
}

/**
 * Computes its own presentation from the state it is given and colors itself by pillTone, which
 * can differ from the card's tone when an error is pending.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun FloatingStatusPill(
    state: CleanerState,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val motionScheme = MaterialTheme.motionScheme
    // A surface luminance under 0.5 counts as a dark theme. That changes only the DISCONNECTED
    // container, which uses surfaceVariant in the dark and surfaceContainerHigh in the light.
    val isDark = colors.surface.luminance() < 0.5f
    val presentation = summaryPresentation(state)
    val (pillContainerTarget, pillContentTarget, pillBadgeTarget) = when (presentation.pillTone) {
        SummaryTone.ERROR -> Triple(
            colors.errorContainer,
            colors.onErrorContainer,
            colors.error.copy(alpha = 0.14f),
        )

        SummaryTone.DISCONNECTED -> Triple(
            if (isDark) colors.surfaceVariant else colors.surfaceContainerHigh,
            colors.onSurfaceVariant,
            colors.surfaceContainerHighest,
        )

        SummaryTone.ATTENTION -> Triple(
            colors.tertiaryContainer,
            colors.onTertiaryContainer,
            colors.tertiary.copy(alpha = 0.14f),
        )

        SummaryTone.POSITIVE -> Triple(
            colors.primaryContainer,
            colors.onPrimaryContainer,
            colors.primary.copy(alpha = 0.14f),
        )
    }
    val colorAnimSpec = motionScheme.fastEffectsSpec<Color>()
    val pillContainer by animateColorAsState(
        targetValue = pillContainerTarget, animationSpec = colorAnimSpec, label = "pillContainer",
    )
    val pillContent by animateColorAsState(
        targetValue = pillContentTarget, animationSpec = colorAnimSpec, label = "pillContent",
    )
    val pillBadgeBg by animateColorAsState(
        targetValue = pillBadgeTarget, animationSpec = colorAnimSpec, label = "pillBadgeBg",
    )

    // A clickable Surface with a button role for accessibility. Its width is capped at 560dp, and
    // animateContentSize smooths width changes when the text or indicator changes.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .widthIn(max = 560.dp)
            .animateContentSize(motionScheme.fastSpatialSpec())
            .semantics { role = Role.Button },
        shape = RoundedCornerShape(50),
        color = pillContainer,
        contentColor = pillContent,
        tonalElevation = 0.dp,
        shadowElevation = 6.dp,
        border = BorderStroke(
            0.5.dp,
            pillContent.copy(alpha = 0.14f),
        ),
    ) {
        Row(
            modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keyed on the busy flag, so the crossfade between the loading indicator and the icon
            // badge happens only when busy flips, not on every state change.
            AnimatedContent(
                targetState = presentation.busy,
                transitionSpec = {
                    fadeIn(motionScheme.defaultEffectsSpec()) togetherWith
                            fadeOut(motionScheme.defaultEffectsSpec())
                },
                label = "pillIndicator",
            ) { isBusy ->
                if (isBusy) {
                    LoadingIndicator(
                        modifier = Modifier.size(24.dp),
                        color = pillContent,
                    )
                } else {
                    Surface(
                        modifier = Modifier.size(24.dp),
                        shape = presentation.iconShape,
                        color = pillBadgeBg,
                        contentColor = pillContent,
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(
                                painter = painterResource(R.drawable.ic_launcher_foreground),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = pillContent,
                            )
                        }
                    }
                }
            }
            // Keyed on the resolved string, so equal text doesn't animate. New text fades in while
            // sliding up from a third of its height below, and the old text fades out in place.
            AnimatedContent(
                targetState = presentation.pillText,
                transitionSpec = {
                    (fadeIn(
                        motionScheme.defaultEffectsSpec(), initialAlpha = 0f,
                    ) +
                            slideInVertically(motionScheme.fastSpatialSpec()) { it / 3 })
                        .togetherWith(
                            fadeOut(
                                motionScheme.defaultEffectsSpec(), targetAlpha = 0f,
                            ),
                        )
                },
                label = "pillText",
            ) { text ->
                Text(text = text, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/**
 * Shows one CleanerError as a full-width message on the error container color, using the same text
 * the pill shows.
 */
@Composable
internal fun CleanerErrorCard(error: CleanerError) {
    val colors = MaterialTheme.colorScheme
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = colors.errorContainer,
        contentColor = colors.onErrorContainer,
    ) {
        Text(
            text = stringResource(error.messageRes()),
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * An exhaustive when over the enum without an else, so adding a CleanerError constant without a
 * branch here stops compilation. The pill text and CleanerErrorCard both use it.
 */
@StringRes
internal fun CleanerError.messageRes(): Int = when (this) {
    CleanerError.SCAN_FAILED -> R.string.scan_failed
    CleanerError.SCAN_SPACE_QUERY_FAILED -> R.string.scan_space_query_failed
    CleanerError.SCAN_SPACE_PERMISSION_DENIED -> R.string.scan_space_permission_denied
    CleanerError.SCAN_SPACE_RESPONSE_INVALID -> R.string.scan_space_response_invalid
    CleanerError.SCAN_CURRENT_SPACE_MISSING -> R.string.scan_current_space_missing
    CleanerError.ACTION_FAILED -> R.string.action_failed
    CleanerError.BACKEND_SELECTION_FAILED -> R.string.backend_selection_failed
}
