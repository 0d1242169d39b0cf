/*
 * Dhizuku, the app that lends its device-owner rights to other apps: its status (for the notice in
 * the results sheet), the permission request, and the uninstall the repository tries through it
 * when the Dhizuku enhancement is on and the package service refused. Every call may block on
 * Dhizuku: call them off the main thread.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import android.content.Context
import com.rosan.dhizuku.api.Dhizuku
import com.rosan.dhizuku.api.DhizukuRequestPermissionListener
import com.welrodex.telemetrycleaner.data.DhizukuStatus
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object DhizukuBackend {
    private const val DHIZUKU_PACKAGE = "com.rosan.dhizuku"
    private const val PROCESS_TIMEOUT_SECONDS = 8L

    private val mutableStatus = MutableStateFlow(DhizukuStatus.MISSING)
    val status: StateFlow<DhizukuStatus> = mutableStatus.asStateFlow()

    /** Reads the status now and publishes it. */
    fun refresh(context: Context): DhizukuStatus = runCatching {
        when {
            runCatching { context.packageManager.getPackageInfo(DHIZUKU_PACKAGE, 0) }.isFailure -> DhizukuStatus.MISSING
            !Dhizuku.init(context.applicationContext) -> DhizukuStatus.INACTIVE
            Dhizuku.isPermissionGranted() -> DhizukuStatus.READY
            else -> DhizukuStatus.PERMISSION_REQUIRED
        }
    }.getOrDefault(DhizukuStatus.ERROR).also { mutableStatus.value = it }

    /** Asks Dhizuku for its permission; the answer refreshes the status. */
    fun requestPermission(context: Context) {
        val app = context.applicationContext
        if (refresh(app) != DhizukuStatus.PERMISSION_REQUIRED) return
        runCatching {
            Dhizuku.requestPermission(object : DhizukuRequestPermissionListener() {
                override fun onRequestPermission(grantResult: Int) {
                    refresh(app)
                }
            })
        }.onFailure { mutableStatus.value = DhizukuStatus.ERROR }
    }

    /** Uninstalls as the device owner; submitted when the package service answered Success. */
    fun uninstall(context: Context, packageName: String, userId: Int): PackageFallbackResult {
        val status = refresh(context)
        if (status != DhizukuStatus.READY) return PackageFallbackResult(submitted = false, detail = "Dhizuku status: $status")
        val process = try {
            Dhizuku.newProcess(
                arrayOf("/system/bin/cmd", "package", "uninstall", "-k", "--user", userId.toString(), packageName),
                null,
                null,
            )
        } catch (error: Exception) {
            return PackageFallbackResult(submitted = false, detail = "Could not start Dhizuku process: $error")
        }
        return try {
            if (!process.waitFor(PROCESS_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                PackageFallbackResult(submitted = false, detail = "Dhizuku uninstall timed out")
            } else {
                val output = (process.inputStream.bufferedReader().readText() +
                    process.errorStream.bufferedReader().readText()).trim()
                PackageFallbackResult(
                    submitted = process.exitValue() == 0 && output.lineSequence().any { it.startsWith("Success") },
                    detail = output.take(4_000).ifBlank { "No Dhizuku output" },
                )
            }
        } catch (error: Exception) {
            PackageFallbackResult(submitted = false, detail = "Could not read Dhizuku result: $error")
        } finally {
            runCatching { process.destroy() }
        }
    }
}
