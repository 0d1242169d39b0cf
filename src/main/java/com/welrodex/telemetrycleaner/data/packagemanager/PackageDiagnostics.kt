/*
 * Builds readable reports for uninstall requests the package service refused, with matching system
 * log lines attached. uninstallDenial writes a header from the target and record, then the primary
 * attempt, any helper and second uninstall results, and finally log text fetched through the
 * executor. readShizukuSystemLog runs logcat as a separate process, reads it on a daemon thread
 * and gives up after a short timeout, so a stalled log read cannot hold up the report.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.PackageState

import java.time.Instant
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

internal object PackageDiagnostics {
    /**
     * Upper bound on waiting for logcat output; past it the log is reported unavailable.
     */
    private const val LOG_TIMEOUT_SECONDS = 2L

    fun uninstallDenial(
        executor: PackageExecutor,
        target: ChangeTarget,
        record: PackageRecord,
        before: PackageState,
        after: PackageState?,
        startedAt: Long,
        attempt: Result<PackageShellResult>,
        fallback: PackageFallbackResult?,
        dhizukuUninstall: PackageFallbackResult? = null,
        submitDeniedOnRetry: Boolean = false
    ): String = buildString {
        appendLine("Time: ${Instant.ofEpochMilli(startedAt)}")
        appendLine("Package: ${target.packageName}, user: ${target.userId}")
        appendLine("Package version: ${record.versionName ?: "unknown"} (${record.versionCode ?: "unknown"})")
        appendLine("System package: ${record.hasSystemCopy ?: "unknown"}")
        // after is null when the state could not be read after the primary request, so it prints
        // as unknown.
        appendLine("State before request: $before; after primary request: ${after ?: "unknown"}")
        appendAttempt("Package service", attempt)
        if (submitDeniedOnRetry) appendLine("Retry aborted: target precondition changed before retry")
        if (fallback == null) {
            appendLine("Helper: not run")
        } else {
            appendLine("Helper: ${if (fallback.submitted) "submitted, removal not confirmed" else "submission not confirmed"}")
            appendLine(fallback.detail)
        }
        if (dhizukuUninstall != null) {
            appendLine("Dhizuku uninstall: ${if (dhizukuUninstall.submitted) "submitted, removal not confirmed" else "not completed"}")
            appendLine(dhizukuUninstall.detail)
        }
        executor.systemLog(target.packageName, startedAt)?.also {
            appendLine("Related system log:")
            append(it)
        }
    }

    private fun StringBuilder.appendAttempt(label: String, attempt: Result<PackageShellResult>) {
        // A successful Result shows its exit code and output capped at 4,000 characters; a failed
        // Result prints its exception instead.
        attempt.getOrNull()?.let {
            appendLine("$label exit code: ${it.exitCode}")
            appendLine(it.output.trim().take(4_000).ifBlank { "No package service output" })
        } ?: appendLine("$label exception: ${attempt.exceptionOrNull()}")
    }

    fun readShizukuSystemLog(packageName: String, startedAt: Long): String {
        val process = try {
            // Dumps the system and main buffers for uid 1000 from startedAt, written as
            // seconds.millis (startedAt 12345 gives 12.345), keeping at most 24 lines that name
            // the package as a whole token or report the no_uninstall_apps restriction.
            startShizukuProcess(arrayOf(
                "/system/bin/logcat", "-b", "system", "-b", "main", "--uid=1000", "-d",
                "-T", String.format(Locale.ROOT, "%d.%03d", startedAt / 1_000, startedAt % 1_000),
                "-v", "threadtime", "-m", "24",
                "-e", "(^|[^a-zA-Z0-9_.])${packageName.replace(".", "\\.")}($|[^a-zA-Z0-9_.])" +
                    "|User is restricted: no_uninstall_apps"
            ))
        } catch (_: Exception) {
            return "System log unavailable"
        }
        val task = FutureTask(Callable<String> {
            val entries = process.inputStream.bufferedReader(Charsets.UTF_8).useLines { lines ->
                lines
                    // Skip logcat buffer separator lines.
                    .filterNot { it.startsWith("---------") }
                    .take(24)
                    .joinToString("\n") { it.take(500) }
            }
            // A nonzero logcat exit discards whatever was read.
            if (process.waitFor() == 0) entries.ifBlank { "No matching entries" }
                else "System log unavailable"
        })
        return try {
            // Daemon thread so a stuck read cannot keep the process alive; get gives up after
            // LOG_TIMEOUT_SECONDS.
            Thread(task, "uninstall-system-log").apply { isDaemon = true }.start()
            task.get(LOG_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (_: Exception) {
            "System log unavailable"
        } finally {
            // Cancelling the task and destroying logcat runs on every path, including timeout, so
            // the process does not outlive this call.
            task.cancel(true)
            runCatching { process.destroy() }
        }
    }
}
