/*
 * Stand-in for libsu's Shell (com.github.topjohnwu.libsu, which no registry here serves), with
 * only the members RootPackageExecutor calls. It really drives the su process it is given: each
 * job is written to the process's stdin followed by an end marker that carries the exit code, and
 * the lines before the marker are the job's output. A shell that ends before the marker gives
 * code -1, as libsu does.
 */
package com.topjohnwu.superuser

import java.io.BufferedReader
import java.io.Closeable
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class Shell private constructor(private val process: Process) : Closeable {
    private val input: BufferedReader = process.inputStream.bufferedReader()

    /** True when the shell answered `id -u` with 0. */
    var isRoot: Boolean = false
        private set

    class Result(val code: Int, val out: List<String>, val err: List<String>)

    inner class Job {
        private val commands = mutableListOf<String>()
        private var out: MutableList<String> = mutableListOf()
        private var err: MutableList<String> = mutableListOf()

        fun add(vararg command: String): Job = apply { commands += command }

        fun to(output: MutableList<String>, error: MutableList<String>): Job = apply {
            out = output
            err = error
        }

        fun enqueue(): Future<Result> = EXECUTOR.submit<Result> { run(commands, out, err) }
    }

    fun newJob(): Job = Job()

    @Synchronized
    private fun run(commands: List<String>, out: MutableList<String>, err: MutableList<String>): Result {
        val marker = "__SHELL_END_${UUID.randomUUID()}__"
        try {
            val stdin = process.outputStream
            // The command's error text joins its output, so nothing is lost if it is long.
            stdin.write("{ ${commands.joinToString("\n")}\n} 2>&1\necho \"$marker \$?\"\n".toByteArray())
            stdin.flush()
            while (true) {
                val line = input.readLine() ?: return Result(-1, out, err)
                if (line.startsWith(marker)) {
                    return Result(line.substringAfter(' ').trim().toIntOrNull() ?: -1, out, err)
                }
                out += line
            }
        } catch (_: java.io.IOException) {
            return Result(-1, out, err)
        }
    }

    override fun close() {
        runCatching { process.outputStream.close() }
        process.destroy()
    }

    class Builder private constructor() {
        private var timeoutSeconds = 20L

        fun setTimeout(seconds: Long): Builder = apply { timeoutSeconds = seconds }

        /** Waits up to the timeout for the shell to answer, then asks who it runs as. */
        fun build(process: Process): Shell {
            val shell = Shell(process)
            val probe = EXECUTOR.submit<Result> { shell.run(listOf("id -u"), mutableListOf(), mutableListOf()) }
            val result = try {
                probe.get(timeoutSeconds, TimeUnit.SECONDS)
            } catch (failure: Exception) {
                shell.close()
                throw NoShellException("Unable to start a shell", failure)
            }
            if (result.code == -1) throw NoShellException("The shell ended at once", null)
            shell.isRoot = result.code == 0 && result.out.lastOrNull()?.trim() == "0"
            return shell
        }

        companion object {
            fun create(): Builder = Builder()
        }
    }

    class NoShellException(message: String, cause: Throwable?) : RuntimeException(message, cause)

    companion object {
        @JvmField
        val EXECUTOR: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "shell").apply { isDaemon = true }
        }
    }
}
