/*
 * The privileged side of the package service: one executor per backend runs `cmd package` and
 * `dumpsys package`, and PackageRecord is what a dump says about one package.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.PackageState

data class PackageShellResult(val exitCode: Int, val output: String)

data class PackageFallbackResult(val submitted: Boolean, val detail: String)

interface PackageExecutor {
    /** Runs `cmd package` with args. */
    fun execute(args: List<String>): PackageShellResult

    /** Runs `dumpsys package` with args. */
    fun dump(vararg args: String): PackageShellResult

    /** Log lines about packageName since startedAt, or null when this backend cannot read them. */
    fun systemLog(packageName: String, startedAt: Long): String? = null
}

data class PackageRecord(
    val users: Map<Int, PackageState>,
    val hasVerifiedApk: Boolean?,
    val versionName: String?,
    val versionCode: Long?,
    val hasSystemCopy: Boolean?,
    val apkPath: String? = null,
    val userDisabledIds: Set<Int> = emptySet(),
)

sealed class PackageReading {
    object Missing : PackageReading()
    class Unavailable(val detail: String) : PackageReading()
    /** block: the lines under the package's header; dump: the whole output (with "Shared users:"). */
    class Found(val record: PackageRecord, val block: List<String>, val dump: List<String> = block) : PackageReading()
}

sealed class PackageLookupResult {
    object Missing : PackageLookupResult()
    object Unavailable : PackageLookupResult()
    class Found(val record: PackageRecord) : PackageLookupResult()
}
