/*
 * Records one auto-cleanup removal attempt, successful or not, stamped with the current time.
 */
package com.welrodex.telemetrycleaner.data

import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupRemoval

internal suspend fun AutoCleanupHistoryStore.recordAutoCleanupRemoval(
    target: ChangeTarget,
    user: AndroidUser,
    outcome: ChangeOutcome,
) {
    recordRemoval(
        AutoCleanupRemoval(
            timeMillis = System.currentTimeMillis(),
            packageName = target.packageName,
            space = user,
            success = outcome.success,
        ),
    )
}
