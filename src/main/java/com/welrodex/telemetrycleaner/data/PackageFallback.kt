/*
 * Uninstalls a package for one user by running a helper class from an APK through app_process, in
 * a shell that Shizuku starts, and judges success from the helper's output. uninstall checks the
 * binder, builds the command, waits up to eight seconds and reads the combined output. Once the
 * process has started, it is destroyed in every outcome.
 */
package com.welrodex.telemetrycleaner.data

import com.welrodex.telemetrycleaner.data.packagemanager.PackageFallbackResult

import java.util.concurrent.TimeUnit
import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuRemoteProcess

object PackageFallback {
    private const val ENTRY_CLASS = "com.welrodex.telemetrycleaner.shell.PackageUninstaller"
    private const val REQUEST_MARKER = "DELETE_REQUESTED"
    private const val PROCESS_TIMEOUT_SECONDS = 8L

    fun uninstall(
        apkPath: String,
        packageName: String,
        userId: Int
    ): PackageFallbackResult {
        // The early returns leave uninstall directly, and any failure while starting becomes a
        // failure result that shows the cause when there is one.
        val process: ShizukuRemoteProcess = try {
            if (!Shizuku.pingBinder()) {
                return PackageFallbackResult(false, "Shizuku disconnected")
            }

            startShizukuProcess(command(apkPath, packageName, userId))
        } catch (e: Throwable) {
            return PackageFallbackResult(false, "Could not start helper: ${e.cause ?: e}")
        }

        return try {
            // A false result means the helper is still running after 8 seconds, so its output is
            // never read and finally kills it.
            if (!process.waitForTimeout(PROCESS_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                PackageFallbackResult(false, "Helper timed out")
            } else {
                val output = process.inputStream.bufferedReader().use { it.readText() }
                // Success only means some line contains the marker. The message is the trimmed
                // output capped at 4,000 characters, and blank output becomes "No helper output".
                PackageFallbackResult(
                    output.lineSequence().any { it.contains(REQUEST_MARKER) },
                    output.trim().take(4_000).ifBlank { "No helper output" }
                )
            }
        } catch (e: Throwable) {
            PackageFallbackResult(false, "Could not read helper result: $e")
        } finally {
            runCatching { process.destroy() }
        }
    }

    private fun command(
        apkPath: String,
        packageName: String,
        userId: Int
    ): Array<String> {
        // The 2>&1 sends stderr into inputStream, so the helper's error text reaches the result
        // message.
        return arrayOf(
            "/system/bin/sh",
            "-c",
            "CLASSPATH=${apkPath.shellQuoted()} /system/bin/app_process " +
                    "/system/bin $ENTRY_CLASS ${packageName.shellQuoted()} $userId 2>&1"
        )
    }

    // Wraps the value in single quotes, escaping any embedded single quote for sh.
    private fun String.shellQuoted(): String {
        // For example, it's becomes 'it'\''s'.
        return "'" + replace("'", "'\\''") + "'"
    }
}
