package com.welrodex.telemetrycleaner.data

private suspend fun AutoCleanupHistoryStore.recordAutoCleanupRemoval(
    target: ChangeTarget,
    user: AndroidUser,
    outcome: ChangeOutcome,
) {
    // The timestamp is taken here, after the change has an outcome, so it records completion time.
    recordRemoval(
        AutoCleanupRemoval(
            completedAtMillis = System.currentTimeMillis(),
            packageName = target.packageName,
            user = user,
            success = outcome.success,
        ),
    )
}
