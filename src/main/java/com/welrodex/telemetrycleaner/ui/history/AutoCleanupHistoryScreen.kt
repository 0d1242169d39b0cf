/*
 * The auto cleanup history screen: the card of the latest check, then a "Removals" heading over
 * one row per removed package, most recent first as the history store keeps them, or a short
 * line saying nothing has been removed yet. It only draws the history it is given.
 */
package com.welrodex.telemetrycleaner.ui.history

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheck
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupHistory
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupRemoval
import com.welrodex.telemetrycleaner.ui.components.SecondaryListHeading
import com.welrodex.telemetrycleaner.ui.components.SecondaryListScreen
import com.welrodex.telemetrycleaner.ui.components.segmentedItemShape
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme

@Composable
fun AutoCleanupHistoryScreen(
    history: AutoCleanupHistory,
    onBack: () -> Unit,
) {
    SecondaryListScreen(
        titleRes = R.string.auto_cleanup_history_title,
        onBack = onBack,
        content = {
            item(key = "last_check") {
                LatestAutoCleanupCheck(history.lastCheck)
            }
            item(key = "removals_heading") {
                SecondaryListHeading(text = stringResource(R.string.auto_cleanup_history_removals))
            }
            if (history.removals.isEmpty()) {
                item(key = "no_removals") {
                    Text(
                        text = stringResource(R.string.auto_cleanup_history_no_removals),
                        modifier = Modifier.padding(horizontal = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // No keys: the same package can be removed again in the same space at another
                // time, and nothing in a removal is sure to be unique.
                itemsIndexed(history.removals) { index, removal ->
                    AutoCleanupRemovalRow(
                        removal = removal,
                        shape = segmentedItemShape(index, history.removals.size),
                    )
                }
            }
        },
    )
}

@Preview(showBackground = true)
@Composable
private fun AutoCleanupHistoryScreenPreview() {
    val owner = AndroidUser(id = 0, name = "Owner", serialNumber = 0L)
    TelemetryCleanerTheme(dynamicColor = false) {
        AutoCleanupHistoryScreen(
            history = AutoCleanupHistory(
                lastCheck = AutoCleanupCheck(AutoCleanupCheckStatus.COMPLETE, timeMillis = 1_700_000_000_000L),
                removals = listOf(
                    AutoCleanupRemoval(1_699_990_000_000L, "com.mobiletools.systemhelper", owner, success = true),
                    AutoCleanupRemoval(1_699_900_000_000L, "com.coloros.regservice", owner, success = false),
                ),
            ),
            onBack = {},
        )
    }
}
