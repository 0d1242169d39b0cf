/*
 * Builds a plain-text report explaining why a package removal did not take effect. The report
 * combines package metadata, the package state before and after, the exit code and output of each
 * shell attempt, any helper fallback, and a filtered slice of the system log. uninstallDenial
 * writes these sections in a fixed order and formats each attempt with appendAttempt.
 * readSystemLog starts logcat through startShizukuProcess and reads its output on a separate
 * thread, waiting no longer than LOG_TIMEOUT_SECONDS.
 */
package com.welrodex.telemetrycleaner.data

import com.welrodex.telemetrycleaner.data.packagemanager.PackageFallbackResult
import com.welrodex.telemetrycleaner.data.packagemanager.PackageRecord
import com.welrodex.telemetrycleaner.data.packagemanager.PackageShellResult

import rikka.shizuku.ShizukuRemoteProcess
import java.time.Instant
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

internal object PackageDiagnostics {
    fun uninstallDenial(
        target: ChangeTarget,
        record: PackageRecord,
        before: PackageState,
        after: PackageState?,
        startedAt: Long,
        attempt: Result<PackageShellResult>,
        fallback: PackageFallbackResult?,
        disableAttempt: Result<PackageShellResult>?,
        afterDisable: PackageState?,
    ): String = buildString {
        appendLine("Time: ${Instant.ofEpochMilli(startedAt)}")
        appendLine("Package: ${target.packageName}, user: ${target.userId}")
        appendLine("Package version: ${record.versionName ?: "unknown"} (${record.versionCode ?: "unknown"})")
        appendLine("System package: ${record.hasSystemCopy ?: "unknown"}")
        appendLine("State before request: $before; after primary request: ${after ?: "unknown"}")
        appendAttempt("Package service", attempt)
        if (fallback == null) {
            appendLine("Helper: not run")
        } else {
            // A submitted helper is reported as "submitted, removal not confirmed", so the report
            // never claims that removal succeeded.
            appendLine("Helper: ${if (fallback.submitted) "submitted, removal not confirmed" else "submission not confirmed"}")
            appendLine(fallback.detail)
        }
        // The disable section appears only when a disable attempt was made; a null afterDisable is
        // then printed as "unknown".
        if (disableAttempt != null) {
            appendAttempt("Disable fallback", disableAttempt)
            appendLine("State after disable request: ${afterDisable ?: "unknown"}")
        }
        appendLine("Related system log:")
        append(readSystemLog(target.packageName, startedAt))
    }

    /**
     * A failed Result prints only its exception. A successful one prints the exit code, then the
     * trimmed output cut to 4,000 characters, or a placeholder if that output is blank.
     */
    private fun StringBuilder.appendAttempt(label: String, result: Result<PackageShellResult>) {
        val shell = result.getOrNull()
        if (shell == null) {
            appendLine("$label exception: ${result.exceptionOrNull()}")
            return
        }
        appendLine("$label exit code: ${shell.exitCode}")
        appendLine(shell.output.trim().take(4_000).ifBlank { "No package service output" })
    }

    private fun readSystemLog(packageName: String, since: Long): String {
        // Dots are escaped, and the characters on either side may not be letters, digits,
        // underscores or dots. So "com.a" matches "pkg=com.a" but not "com.ab" or "xcom.a".
        val packagePattern = "(^|[^a-zA-Z0-9_.])${packageName.replace(".", "\\.")}($|[^a-zA-Z0-9_.])"
        val pattern = "$packagePattern|User is restricted: no_uninstall_apps"
        // Turns epoch milliseconds into seconds with three decimals for logcat's -T start time;
        // for example, 12345 becomes "12.345".
        val timestamp = String.format(Locale.ROOT, "%d.%03d", since / 1000L, since % 1000L)
        val process: ShizukuRemoteProcess = try {
            startShizukuProcess(
                arrayOf(
                    "/system/bin/logcat",
                    "-b", "system",
                    "-b", "main",
                    "--uid=1000",
                    "-d",
                    "-T", timestamp,
                    "-v", "threadtime",
                    "-m", "24",
                    "-e", pattern,
                )
            )
        } catch (_: Exception) {
            return "System log unavailable"
        }

        // Drops logcat's "---------" divider lines, keeps at most 24 lines cut to 500 characters
        // each, and reports the log as unavailable if logcat exits with a non-zero code.
        val task = FutureTask(Callable {
            process.inputStream.bufferedReader().useLines { lines ->
                lines
                    .filterNot { it.startsWith("---------") }
                    .take(24)
                    .joinToString("\n") { it.take(500) }
            }.let { log ->
                if (process.waitFor() != 0) "System log unavailable"
                else log.ifBlank { "No matching entries" }
            }
        })
        return try {
            // Read on a daemon thread so a stalled logcat cannot block the caller past the timeout.
            Thread(task, "uninstall-system-log").apply { isDaemon = true }.start()
            task.get(LOG_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (_: Exception) {
            "System log unavailable"
        } finally {
            // Runs on success, timeout and failure alike, so the reading thread is interrupted and
            // the remote process is ended before returning.
            task.cancel(true)
            runCatching { process.destroy() }
        }
    }

    private const val LOG_TIMEOUT_SECONDS = 2L
}
