/*
 * Applies one action to each distinct target in turn under the shared package mutex, prefixing
 * denial logs with target context.
 */
package com.welrodex.telemetrycleaner.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock

internal suspend fun CleanerRepository.changeTargets(
    scope: CoroutineScope,
    targets: List<ChangeTarget>,
    action: PackageAction,
    disableOnUninstallFailure: Boolean,
): List<ChangeOutcome> = CleanerRepository.packageMutex.withLock {
    targets.distinct().map { target ->
        scope.ensureActive()
        // The mutex is already held, so no extra serialization is requested.
        val outcome = changePackage(
            target = target,
            action = action,
            serializePackageChanges = false,
            disableOnUninstallFailure = disableOnUninstallFailure,
        )
        outcome.copy(
            denialLog = outcome.denialLog?.let { denialLog ->
                denialContext(target) + denialLog
            },
        )
    }
}
