/*
 * Maps a package reading to a lookup result: any user state that shows the package makes it Found,
 * and anything not proven absent becomes Unavailable.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.PackageScanIssue
import com.welrodex.telemetrycleaner.data.PackageState

internal fun PackageReading.toLookupResult(): PackageLookupResult =
    when (this) {
        PackageReading.Missing -> PackageLookupResult.Missing
        is PackageReading.Unavailable -> PackageLookupResult.Unavailable
        is PackageReading.Found -> when {
            record.users.values.any {
                it == PackageState.INSTALLED || it == PackageState.DISABLED ||
                    it == PackageState.HIDDEN || it == PackageState.RESTORABLE
            } -> PackageLookupResult.Found(record)
            // Empty users never reach Missing here; they fall through to Unavailable, as does a
            // null hasVerifiedApk.
            record.hasVerifiedApk == false && record.users.isNotEmpty() &&
                record.users.values.all { it == PackageState.NOT_FOUND } ->
                PackageLookupResult.Missing
            else -> PackageLookupResult.Unavailable
        }
    }

private val userInfoLine = Regex("""UserInfo\{(\d+):([^:}]*):[0-9a-fA-F]+\}""")
private val userStateLine = Regex("""^ {4}User (\d+): .*""")

/**
 * The ids and names of `cmd package list users`; throws UserListScanException with what went
 * wrong when the list cannot be read.
 */
internal fun parseUsers(result: PackageShellResult): List<Pair<Int, String>> {
    if (result.exitCode != 0) {
        throw UserListScanException(
            if (result.output.contains("SecurityException") || result.output.contains("Permission Denial")) {
                PackageScanIssue.PERMISSION_DENIED
            } else {
                PackageScanIssue.QUERY_FAILED
            },
        )
    }
    val users = result.output.lineSequence()
        .mapNotNull { userInfoLine.find(it) }
        .map { it.groupValues[1].toInt() to it.groupValues[2] }
        .toList()
    if (users.isEmpty()) throw UserListScanException(PackageScanIssue.UNRECOGNIZED_RESPONSE)
    return users
}

/**
 * Reads one package from `dumpsys package <name>`: its code path, version and system flag, and
 * for each of userIds its `User N:` line (installed, hidden, enabled). A user without such a line
 * is UNKNOWN.
 */
internal fun readPackage(executor: PackageExecutor, packageName: String, userIds: List<Int>): PackageReading {
    val result = executor.dump(packageName)
    if (result.exitCode != 0) return PackageReading.Unavailable(result.output)
    val lines = result.output.lines()
    val start = lines.indexOfFirst { it.trim().startsWith("Package [$packageName]") }
    if (start < 0) return PackageReading.Missing
    val indent = lines[start].indexOfFirst { !it.isWhitespace() }
    val block = lines.drop(start + 1).takeWhile { it.isBlank() || it.indexOfFirst { c -> !c.isWhitespace() } > indent }
    fun field(name: String) = block.firstNotNullOfOrNull { line ->
        Regex("""(?:^|\s)$name=(\S+)""").find(line)?.groupValues?.get(1)
    }
    val codePath = field("codePath")
    val userLines = block.mapNotNull { userStateLine.matchEntire(it) }.associate { it.groupValues[1].toInt() to it.value }
    fun flag(line: String, name: String) = Regex("""\b$name=(\S+)""").find(line)?.groupValues?.get(1)
    val users = userIds.associateWith { id ->
        val line = userLines[id] ?: return@associateWith PackageState.UNKNOWN
        when {
            flag(line, "installed") != "true" -> PackageState.RESTORABLE
            flag(line, "hidden") == "true" -> PackageState.HIDDEN
            (flag(line, "enabled")?.toIntOrNull() ?: 0) >= 2 -> PackageState.DISABLED
            else -> PackageState.INSTALLED
        }
    }
    return PackageReading.Found(
        record = PackageRecord(
            users = users,
            hasVerifiedApk = codePath != null,
            versionName = field("versionName"),
            versionCode = field("versionCode")?.toLongOrNull(),
            hasSystemCopy = block.firstOrNull { it.trim().startsWith("pkgFlags=") }?.contains(" SYSTEM "),
            apkPath = codePath,
            // enabled=3 is COMPONENT_ENABLED_STATE_DISABLED_USER: frozen by a user, not the system.
            userDisabledIds = userLines.filterValues { flag(it, "enabled") == "3" }.keys,
        ),
        block = block,
        dump = lines,
    )
}
