/*
 * Maps each auto-cleanup status to the string resource shown for it, so callers can resolve
 * display text from the status alone.
 */
package com.welrodex.telemetrycleaner.data.preferences

import androidx.annotation.StringRes
import com.welrodex.telemetrycleaner.R

@StringRes
fun AutoCleanupStatus.label(): Int = when (this) {
    AutoCleanupStatus.OFF -> R.string.auto_cleanup_off
    AutoCleanupStatus.STARTING -> R.string.auto_cleanup_starting
    AutoCleanupStatus.WAITING_FOR_SHIZUKU -> R.string.auto_cleanup_waiting_for_shizuku
    AutoCleanupStatus.WAITING_FOR_ROOT -> R.string.auto_cleanup_waiting_for_root
    AutoCleanupStatus.CHECKING -> R.string.auto_cleanup_checking
    AutoCleanupStatus.MONITORING -> R.string.auto_cleanup_monitoring
    // NO_SPACES reuses the scope_empty string rather than an auto_cleanup string of its own.
    AutoCleanupStatus.NO_SPACES -> R.string.scope_empty
    AutoCleanupStatus.CHECK_FAILED -> R.string.auto_cleanup_check_failed
    AutoCleanupStatus.START_FAILED -> R.string.auto_cleanup_start_failed
}
