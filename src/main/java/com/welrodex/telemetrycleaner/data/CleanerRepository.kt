/*
 * Applies a request to add or remove a custom package: it rejects forbidden names, then runs the
 * change under the caller's mutex, persists it, and emits an Added or Removed event only when
 * persisting reports success.
 */
package com.welrodex.telemetrycleaner.data

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun commitCustomPackageChange(
    mutex: Mutex,
    packageName: String,
    included: Boolean,
    persist: suspend (String, Boolean) -> Boolean,
    emitChange: suspend (CustomPackageChange) -> Unit,
): Boolean {
    // Built-in variants can never be changed; critical system packages can only be removed.
    if (
        (included && (packageName in PackageDirectory.variants || packageName in CriticalSystemPackages.names)) ||
        packageName in PackageDirectory.variants
    ) {
        return false
    }
    return mutex.withLock {
        // A caller cancelled while waiting for the lock stops here, before anything is written.
        coroutineContext.ensureActive()
        // Once started, persisting and announcing the change must not be interrupted.
        withContext(NonCancellable) {
            val saved = persist(packageName, included)
            if (saved) {
                emitChange(
                    if (included) CustomPackageChange.Added(packageName)
                    else CustomPackageChange.Removed(packageName)
                )
            }
            // Returns false when persist fails, and in that case no change is emitted.
            saved
        }
    }
}
