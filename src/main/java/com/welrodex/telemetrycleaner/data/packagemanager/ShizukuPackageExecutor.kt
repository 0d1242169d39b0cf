/*
 * Runs package-manager commands as Shizuku's shell user: each call starts one remote process and
 * waits for it, with its output and error text joined.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

object ShizukuPackageExecutor : PackageExecutor {
    override fun execute(args: List<String>): PackageShellResult = run(listOf("/system/bin/cmd", "package") + args)

    override fun dump(vararg args: String): PackageShellResult = run(listOf("/system/bin/dumpsys", "package") + args)

    override fun systemLog(packageName: String, startedAt: Long): String? =
        PackageDiagnostics.readShizukuSystemLog(packageName, startedAt)

    private fun run(command: List<String>): PackageShellResult {
        val process = startShizukuProcess(command.toTypedArray())
        return try {
            val output = process.inputStream.bufferedReader().use { it.readText() }
            val error = process.errorStream.bufferedReader().use { it.readText() }
            PackageShellResult(process.waitFor(), (output + error).trimEnd())
        } finally {
            process.destroy()
        }
    }
}
