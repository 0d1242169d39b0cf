/*
 * Copies a detected package's name to the clipboard as plain text under the given label, then
 * confirms with a toast only on older Android versions.
 */
package com.welrodex.telemetrycleaner.ui.packages

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import com.welrodex.telemetrycleaner.data.DetectedPackage

internal suspend fun copyPackageName(
    clipboard: Clipboard,
    copyLabel: String,
    result: DetectedPackage,
    context: Context
) {
    clipboard.setClipEntry(
        ClipEntry(ClipData.newPlainText(copyLabel, result.entry.packageName))
    )
    // Android 13 and later show their own clipboard confirmation, so the toast is limited to
    // earlier versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        Toast.makeText(context, result.entry.packageName, Toast.LENGTH_SHORT).show()
    }
}
