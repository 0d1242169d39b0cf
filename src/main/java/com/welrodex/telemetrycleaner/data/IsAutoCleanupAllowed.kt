/*
 * Decides whether auto cleanup may run for one user, returning the answer and also writing it into
 * caller-owned references.
 */
package com.welrodex.telemetrycleaner.data

import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

internal suspend fun CleanerRepository.isAutoCleanupAllowed(
    user: AndroidUser,
    operationContext: CoroutineContext,
    settings: CleanerSettings,
    snapshot: ScanSnapshot,
    allowedToSubmit: Ref.ObjectRef<Boolean>,
    submittedChange: Ref.BooleanRef,
): Boolean {
    val profileSerialNumber = userSerialNumber(user.id)
    // Cancellation is checked after each read so a cancelled operation stops before deciding.
    operationContext.ensureActive()
    val preferences = settings.readPreferences()
    operationContext.ensureActive()
    val allowed = preferences.autoCleanupEnabled &&
        profileSerialNumber == user.serialNumber &&
        preferences.includes(
            user = user,
            currentUserId = snapshot.currentUserId,
        )
    // allowedToSubmit is overwritten on every call, but submittedChange only ever turns true, so
    // it stays set across calls.
    allowedToSubmit.element = allowed
    if (allowed) submittedChange.element = true
    return allowed
}
