/*
 * Runs an uninstall helper class from the app's own APK through app_process in a Shizuku-started
 * shell, and reports whether the helper printed a line starting with DELETE_REQUESTED. uninstall
 * checks preconditions, starts the process, waits up to eight seconds, then reads its merged
 * stdout and stderr; every failure becomes a result with submitted false instead of an exception.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import java.util.concurrent.TimeUnit

import rikka.shizuku.Shizuku

internal object PackageFallback {
    private const val ENTRY_CLASS = "com.welrodex.telemetrycleaner.shell.PackageUninstaller"
    private const val REQUEST_MARKER = "DELETE_REQUESTED"
    private const val PROCESS_TIMEOUT_SECONDS = 8L

    fun uninstall(
        apkPath: String,
        packageName: String,
        userId: Int,
        expectedVersionCode: Int
    ): PackageFallbackResult {
        // A negative version code means none is known, so the helper is never started.
        if (expectedVersionCode < 0) {
            return PackageFallbackResult(
                submitted = false,
                detail = "Expected version code unavailable for safe deletion"
            )
        }
        val process = try {
            if (!Shizuku.pingBinder()) {
                return PackageFallbackResult(submitted = false, detail = "Shizuku disconnected")
            }
            startShizukuProcess(command(apkPath, packageName, userId, expectedVersionCode))
        } catch (error: Throwable) {
            return PackageFallbackResult(
                submitted = false,
                detail = "Could not start helper: ${error.cause ?: error}"
            )
        }
        return try {
            // On timeout the output is not read; the finally block still destroys the process.
            if (!process.waitForTimeout(PROCESS_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                PackageFallbackResult(submitted = false, detail = "Helper timed out")
            } else {
                val output = process.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                // submitted only shows the request was made, not that the package was removed.
                val submitted = output.lineSequence().any { it.startsWith(REQUEST_MARKER) }
                PackageFallbackResult(
                    submitted = submitted,
                    detail = output.trim().take(4_000).ifBlank { "No helper output" }
                )
            }
        } catch (error: Throwable) {
            PackageFallbackResult(submitted = false, detail = "Could not read helper result: $error")
        } finally {
            runCatching { process.destroy() }
        }
    }

    private fun command(apkPath: String, packageName: String, userId: Int, versionCode: Int) = arrayOf(
        "/system/bin/sh",
        "-c",
        "CLASSPATH=${shellQuoted(apkPath)} " +
            "/system/bin/app_process /system/bin $ENTRY_CLASS " +
            "${shellQuoted(packageName)} $userId $versionCode 2>&1"
    )

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\''; for example it's
     * becomes 'it'\''s'.
     */
    private fun shellQuoted(value: String): String =
        "'" + value.replace("'", "'\\''") + "'"
}
