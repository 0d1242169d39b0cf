/*
 * Renders the auto-cleanup history as two kinds of card: a summary card for the most recent check
 * and one row for each removed package. Both turn timestamps into text through
 * cleanupHistoryDateTime. That function joins the device's medium date format and its time format
 * into a single string resource. A check's status picks the card colours and badge tone in one
 * when expression, and historyLabel picks the badge text. Removal rows look up a display name in
 * PackageDirectory.variants and fall back to the raw package name.
 */
package com.welrodex.telemetrycleaner.ui.history

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheck
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupRemoval
import com.welrodex.telemetrycleaner.ui.components.PackageInfoCard
import com.welrodex.telemetrycleaner.ui.components.PackageNameText
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.StatusTone
import com.welrodex.telemetrycleaner.ui.components.displayName
import com.welrodex.telemetrycleaner.ui.components.segmentedContainerColor
import java.util.Date

@Composable
fun LatestAutoCleanupCheck(check: AutoCleanupCheck?) {
    // The status is null when no check exists, and that null still feeds the colour choice below.
    val status = check?.status
    // Destructures a Triple, so the colour and the tone are always chosen together. COMPLETE gets
    // primary colours and INCOMPLETE or INTERRUPTED get error colours. A null check and NO_SPACES
    // both fall to the neutral else branch.
    val (containerColor, contentColor, tone) = when (status) {
        AutoCleanupCheckStatus.COMPLETE -> Triple(
            MaterialTheme.colorScheme.primaryContainer,
            MaterialTheme.colorScheme.onPrimaryContainer,
            StatusTone.PRIMARY,
        )

        AutoCleanupCheckStatus.INCOMPLETE,
        AutoCleanupCheckStatus.INTERRUPTED,
            -> Triple(
            MaterialTheme.colorScheme.errorContainer,
            MaterialTheme.colorScheme.onErrorContainer,
            StatusTone.ERROR,
        )

        else -> Triple(
            segmentedContainerColor(),
            MaterialTheme.colorScheme.onSurfaceVariant,
            StatusTone.NEUTRAL,
        )
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = containerColor,
        contentColor = contentColor,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This heading is removed from the accessibility tree, so screen readers announce
                // only the badge and the date or placeholder text.
                Text(
                    text = stringResource(R.string.auto_cleanup_history_last_check),
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.semantics { hideFromAccessibility() },
                )
                // The badge appears only for an existing check. Inside this branch, check is
                // smart-cast to non-null, so check.status can be read directly.
                if (check != null) {
                    StatusBadge(
                        text = stringResource(check.status.historyLabel()),
                        tone = tone,
                    )
                }
            }
            // With no check recorded, a placeholder replaces the timestamp, drawn at slightly
            // lower alpha (0.78) than the date text (0.85).
            if (check == null) {
                Text(
                    text = stringResource(R.string.auto_cleanup_history_no_checks),
                    style = MaterialTheme.typography.bodyLarge,
                    color = contentColor.copy(alpha = 0.78f),
                )
            } else {
                Text(
                    text = cleanupHistoryDateTime(check.timeMillis),
                    style = MaterialTheme.typography.bodyLarge,
                    color = contentColor.copy(alpha = 0.85f),
                )
            }
        }
    }
}

@Composable
fun AutoCleanupRemovalRow(
    removal: AutoCleanupRemoval,
    shape: Shape = MaterialTheme.shapes.medium,
) {
    // An unknown package gives a null entry, which makes displayName null, so the title below
    // falls back to removal.packageName.
    val entry = PackageDirectory.variants[removal.packageName]
    val displayName = entry?.displayName
    // Resolved once before the card so it can be passed as a format argument to the
    // status_in_space string.
    val spaceId = stringResource(R.string.space_id, removal.space.id)
    PackageInfoCard(shape = shape) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight of 1f lets the title take all width the badge leaves, so the badge stays
            // aligned to the trailing edge.
            Text(
                text = displayName ?: removal.packageName,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
            )
            // removal.success sets the label and the tone as a pair. true gives uninstalled_result
            // with PRIMARY, and false gives unverified_result with ERROR.
            StatusBadge(
                text = stringResource(
                    if (removal.success) R.string.uninstalled_result else R.string.unverified_result,
                ),
                tone = if (removal.success) StatusTone.PRIMARY else StatusTone.ERROR,
            )
        }
        // The raw package name is shown as a second line only when a distinct display name is
        // already the title. This avoids printing the same text twice.
        if (displayName != null && displayName != removal.packageName) {
            PackageNameText(removal.packageName)
        }
        Text(
            text = stringResource(
                R.string.status_in_space,
                removal.space.displayName(),
                spaceId,
            ),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = cleanupHistoryDateTime(removal.timeMillis),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * This is composable because it reads LocalContext and stringResource. timeMillis is epoch
 * milliseconds wrapped in a Date. Both DateFormat helpers follow the device's locale and its 12-
 * or 24-hour setting.
 */
@Composable
private fun cleanupHistoryDateTime(timeMillis: Long): String {
    val context = LocalContext.current
    val date = Date(timeMillis)
    return stringResource(
        R.string.auto_cleanup_history_date_time,
        DateFormat.getMediumDateFormat(context).format(date),
        DateFormat.getTimeFormat(context).format(date),
    )
}

/**
 * Returns a string resource id. The when has no else branch, so adding a value to
 * AutoCleanupCheckStatus will not compile until it is mapped to a label here.
 */
private fun AutoCleanupCheckStatus.historyLabel(): Int = when (this) {
    AutoCleanupCheckStatus.COMPLETE -> R.string.auto_cleanup_history_check_complete
    AutoCleanupCheckStatus.INCOMPLETE -> R.string.auto_cleanup_history_check_incomplete
    AutoCleanupCheckStatus.INTERRUPTED -> R.string.auto_cleanup_history_check_interrupted
    AutoCleanupCheckStatus.NO_SPACES -> R.string.auto_cleanup_history_check_no_spaces
}
