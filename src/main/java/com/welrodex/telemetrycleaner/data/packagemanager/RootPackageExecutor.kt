/*
 * Runs package-manager commands in a root shell over an su process. open proves UID 0 and that
 * users can be listed, and closes everything if either check fails. execute and dump both go
 * through runCommand, which enqueues one quoted command under a lock and waits with a timeout. A
 * timeout, an interruption or exit code -1 closes the session for good.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.topjohnwu.superuser.Shell
import java.io.Closeable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RootPackageExecutor private constructor(
    private val shell: Shell,
    private val process: Process,
) : PackageExecutor, Closeable {
    @Volatile
    private var closed = false

    val isAlive: Boolean
        get() = !closed && process.isAlive && shell.isRoot

    override fun execute(args: List<String>): PackageShellResult = runCommand(
        listOf("/system/bin/cmd", "package") + args
    )

    override fun dump(vararg args: String): PackageShellResult {
        // dumpsys gets a 12-second limit, under the 15-second job wait, so its own timeout line
        // usually arrives before the session is killed.
        val result = runCommand(listOf("/system/bin/dumpsys", "-t", DUMP_TIMEOUT_SECONDS.toString(), "package") + args)
        // dumpsys reports its own timeout in the output; surface it as a failure.
        val timeout = result.output
            .lineSequence()
            .firstOrNull { it.startsWith("*** SERVICE 'package' DUMP TIMEOUT") }
            ?: return result
        return PackageShellResult(-1, timeout)
    }

    override fun close() {
        // Only the first caller tears down; runCommand checks isAlive under this lock, so nothing
        // is enqueued afterwards.
        synchronized(this) {
            if (closed) return
            closed = true
        }
        // Teardown runs on the library executor so close does not wait for it; the shell closes
        // even if destroying the process throws.
        Shell.EXECUTOR.execute {
            try {
                process.destroyForcibly()
            } finally {
                shell.close()
            }
        }
    }

    private fun runCommand(args: List<String>): PackageShellResult {
        // Only the check and enqueue hold the lock, so a close from another thread is not blocked
        // by the wait.
        val job = synchronized(this) {
            if (!isAlive) return PackageShellResult(-1, "Error: Root session ended.")
            shell.newJob()
                .add(args.joinToString(" ", transform = ::quoteShellArgument))
                .to(mutableListOf(), mutableListOf())
                .enqueue()
        }
        val result = try {
            job.get(COMMAND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (_: TimeoutException) {
            close()
            return PackageShellResult(-1, "Error: Root command timed out.")
        } catch (failure: InterruptedException) {
            close()
            throw failure
        }
        // -1 means the shell died, not that the command failed.
        if (result.code == -1) {
            close()
            return PackageShellResult(-1, "Error: Root session ended.")
        }
        return PackageShellResult(result.code, (result.out + result.err).joinToString("\n"))
    }

    /**
     * For example, it's becomes 'it'\''s', one literal shell word.
     */
    private fun quoteShellArgument(argument: String): String = "'${argument.replace("'", "'\\''")}'"

    companion object {
        fun open(): RootPackageExecutor {
            val transportProcess = ProcessBuilder("su").start()
            val shell = try {
                Shell.Builder.create()
                    .setTimeout(AUTHORIZATION_TIMEOUT_SECONDS)
                    .build(transportProcess)
            } catch (failure: Exception) {
                // Destroy failures are ignored so the original exception propagates.
                runCatching { transportProcess.destroyForcibly() }
                throw failure
            }
            val executor = RootPackageExecutor(shell, transportProcess)
            try {
                // A failed check throws, and the catch below closes the executor and rethrows.
                val identity = executor.runCommand(listOf("/system/bin/id", "-u"))
                check(shell.isRoot && identity.exitCode == 0 && identity.output.trim() == ROOT_UID) {
                    "Root manager did not grant UID 0."
                }
                val userProbe = executor.execute(listOf("list", "users"))
                check(userProbe.exitCode == 0 && userProbe.output.lineSequence().any { it.trimStart().startsWith("UserInfo{") }) {
                    "Root shell cannot read package-manager users."
                }
                return executor
            } catch (failure: Exception) {
                executor.close()
                throw failure
            }
        }

        private const val ROOT_UID = "0"

        private const val COMMAND_TIMEOUT_SECONDS = 15L

        private const val AUTHORIZATION_TIMEOUT_SECONDS = 30L

        private const val DUMP_TIMEOUT_SECONDS = 12L
    }
}
