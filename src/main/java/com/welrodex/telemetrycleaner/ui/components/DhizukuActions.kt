/*
 * Maps each DhizukuStatus to a button label and to a matching action, so a caller shows
 * actionLabel() and runs performDhizukuStatusAction() with the same status. The when in
 * actionLabel is an expression, so adding an enum value stops compilation until it is given a
 * label.
 */
package com.welrodex.telemetrycleaner.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.DhizukuStatus

@StringRes
internal fun DhizukuStatus.actionLabel(): Int {
    // READY shares the authorize label with PERMISSION_REQUIRED, while the action for READY does
    // nothing.
    return when (this) {
        DhizukuStatus.PERMISSION_REQUIRED -> R.string.authorize
        DhizukuStatus.INACTIVE -> R.string.open_dhizuku
        DhizukuStatus.MISSING -> R.string.get_dhizuku
        DhizukuStatus.ERROR -> R.string.try_again
        DhizukuStatus.READY -> R.string.authorize
    }
}

internal fun performDhizukuStatusAction(
    context: Context,
    status: DhizukuStatus,
    onRequestPermission: () -> Unit,
    onRefreshStatus: () -> Unit
) {
    when (status) {
        DhizukuStatus.PERMISSION_REQUIRED -> onRequestPermission()
        DhizukuStatus.INACTIVE -> {
            // Open the Dhizuku app, or its project page when it cannot be launched.
            val launchIntent = context.packageManager.getLaunchIntentForPackage("com.rosan.dhizuku")
                ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/iamr0s/Dhizuku"))
            try {
                context.startActivity(launchIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.settings_open_link_failed, Toast.LENGTH_SHORT).show()
            }
        }
        DhizukuStatus.MISSING -> {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/iamr0s/Dhizuku"))
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.settings_open_link_failed, Toast.LENGTH_SHORT).show()
            }
        }
        DhizukuStatus.ERROR -> onRefreshStatus()
        DhizukuStatus.READY -> Unit
    }
}
