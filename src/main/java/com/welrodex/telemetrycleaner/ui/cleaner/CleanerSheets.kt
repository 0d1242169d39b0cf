/*
 * Helpers for the cleaner sheets that refresh and record Dhizuku readiness only when the Dhizuku
 * notice applies, and copy uninstall denial logs to the clipboard. markUnreadyDhizukuIfEligible
 * only ever sets its flag to true, so none of these helpers clears it once an unready status has
 * been seen.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.DhizukuStatus

private fun MutableState<Boolean>.setSawUnreadyDhizuku(value: Boolean) {
    this.value = value
}

private fun refreshDhizukuStatusIfEligible(
    dhizukuNoticeEligible: Boolean,
    onRefreshDhizukuStatus: () -> Unit
) {
    if (dhizukuNoticeEligible) {
        onRefreshDhizukuStatus()
    }
}

private fun markUnreadyDhizukuIfEligible(
    dhizukuNoticeEligible: Boolean,
    dhizukuStatus: DhizukuStatus,
    sawUnreadyDhizuku: MutableState<Boolean>
) {
    if (dhizukuNoticeEligible && dhizukuStatus != DhizukuStatus.READY) {
        sawUnreadyDhizuku.setSawUnreadyDhizuku(true)
    }
}

private suspend fun copyDenialLogs(
    clipboard: Clipboard,
    copyLabel: String,
    denialLogs: String,
    context: Context
) {
    clipboard.setClipEntry(ClipEntry(ClipData.newPlainText(copyLabel, denialLogs)))
    // Below Android 13 a toast confirms the copy, and from Android 13 on no toast is shown here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        Toast.makeText(context, R.string.uninstall_denial_logs_copied, Toast.LENGTH_SHORT).show()
    }
}
