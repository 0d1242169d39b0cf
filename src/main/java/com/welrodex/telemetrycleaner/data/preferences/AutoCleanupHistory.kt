/*
 * What the auto cleanup service reports: its live status, and the history it keeps of its last
 * check and of each package it removed.
 */
package com.welrodex.telemetrycleaner.data.preferences

import com.welrodex.telemetrycleaner.data.AndroidUser

enum class AutoCleanupStatus {
    OFF, STARTING, WAITING_FOR_SHIZUKU, WAITING_FOR_ROOT, CHECKING, MONITORING, NO_SPACES, CHECK_FAILED, START_FAILED,
}

enum class AutoCleanupCheckStatus { COMPLETE, INCOMPLETE, INTERRUPTED, NO_SPACES }

data class AutoCleanupCheck(val status: AutoCleanupCheckStatus, val timeMillis: Long)

data class AutoCleanupRemoval(
    val timeMillis: Long,
    val packageName: String,
    val space: AndroidUser,
    val success: Boolean,
)

data class AutoCleanupHistory(
    val lastCheck: AutoCleanupCheck? = null,
    val removals: List<AutoCleanupRemoval> = emptyList(),
)
