package com.welrodex.telemetrycleaner.data

import com.welrodex.telemetrycleaner.data.packagemanager.PackageRecord

import android.content.pm.PackageManager
import android.content.pm.PermissionInfo

// a whole permission name: no whitespace and no colon
private val permissionName = Regex("[^\\s:]+")
private val grantLine = Regex("([^\\s:]+):\\s+granted=(true|false)(?:,.*)?")
private val installUserSuffix = Regex(", userId=\\d+$")
private val sharedUserField = Regex("""sharedUser=SharedUserSetting\{\S+ ([^\s/]+)/\d+\}""")

/**
 * One package's requested permissions with their label, protection category and per-user
 * grant state, read from the package's `dumpsys package` block and, if the package has a
 * shared user, from that shared user's block in [dump]. Grants are collected for users in
 * which the package is installed or disabled.
 *
 * When the block lists no requested permissions they are taken from PackageManager instead.
 * Null when neither source gives them, or a permission name isn't a plain name.
 */
internal fun readComponentPermissions(
    packageName: String,
    record: PackageRecord,
    packageBlock: List<String>,
    dump: List<String>,
    manager: PackageManager,
): List<ComponentPermission>? {
    val requested = packageBlock.section { it.trimEnd() == "    requested permissions:" }
        ?.mapNotNull { it.trim().removeSuffix(": restricted=true").takeIf(String::isNotEmpty) }
        ?: requestedPermissions(manager, packageName, record.versionCode)
        ?: return null
    // One malformed name rejects the whole package rather than being skipped.
    if (requested.any { !permissionName.matches(it) }) return null

    val sharedName = packageBlock.firstNotNullOfOrNull { sharedUserField.find(it.trim())?.groupValues?.get(1) }
    val sharedBlock = sharedName?.let { name ->
        dump.section { it.trimEnd() == "Shared users:" }
            ?.section { it.startsWith("  SharedUser [$name]") }
    } ?: emptyList()

    val grantsByUser = record.users
        .filterValues { it == PackageState.INSTALLED || it == PackageState.DISABLED }
        .mapValues { (userId, _) ->
            packageBlock.installGrants(userId) + sharedBlock.installGrants(userId) +
                packageBlock.userGrants(userId) + sharedBlock.userGrants(userId)
        }

    // distinct keeps each name's first position.
    return requested.distinct().map { name ->
        val info = permissionInfo(manager, name)
        ComponentPermission(
            name,
            info?.loadLabel(manager)?.toString()?.takeIf { it.isNotBlank() && it != name },
            info?.let(::protectionCategory) ?: PermissionProtection.UNKNOWN,
            grantsByUser.mapNotNull { (userId, grants) -> grants[name]?.let { userId to it } }
                .toMap(),
        )
    }
}

/**
 * The manifest's requested permissions, from PackageManager, but only when the installed
 * version is the record's version.
 */
private fun requestedPermissions(pm: PackageManager, packageName: String, version: Long?): List<String>? {
    version ?: return null
    val info = runCatching {
        pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS or PackageManager.MATCH_UNINSTALLED_PACKAGES)
    }.getOrElse { when (it) {
        is PackageManager.NameNotFoundException, is SecurityException -> null
        else -> throw it
    }} ?: return null
    // A version mismatch gives null; a package that requests nothing gives an empty list.
    return if (info.longVersionCode != version) null
    else info.requestedPermissions?.toList() ?: emptyList()
}

private fun permissionInfo(pm: PackageManager, name: String): PermissionInfo? =
    runCatching { pm.getPermissionInfo(name, 0) }
        .getOrElse { when (it) {
            is PackageManager.NameNotFoundException, is SecurityException -> null
            else -> throw it
        }}

/** Dangerous first, then privileged, then signature; anything else is other. */
private fun protectionCategory(info: PermissionInfo): PermissionProtection =
    if (info.protection == PermissionInfo.PROTECTION_DANGEROUS) PermissionProtection.DANGEROUS
    else if ((info.protectionFlags and PermissionInfo.PROTECTION_FLAG_PRIVILEGED) != 0) PermissionProtection.PRIVILEGED
    else if (info.protection == PermissionInfo.PROTECTION_SIGNATURE) PermissionProtection.SIGNATURE
    else PermissionProtection.OTHER

/**
 * Grants under `install permissions:`: lines without a user suffix apply to every user, lines
 * ending in `, userId=N` only to that user.
 */
private fun List<String>.installGrants(userId: Int): Map<String, Boolean> {
    // Lines are right-trimmed so trailing spaces can't defeat the end-anchored suffix match.
    val lines = (section { it.trimEnd() == "    install permissions:" } ?: emptyList()).map { it.trimEnd() }
    return lines.filterNot(installUserSuffix::containsMatchIn).parseGrants() +
        lines.filter { it.endsWith(", userId=$userId") }.parseGrants()
}

/** Install and runtime grants listed under the `User N:` section. */
private fun List<String>.userGrants(userId: Int): Map<String, Boolean> {
    // The colon keeps user 1 from matching the User 10 section.
    val user = section { it.startsWith("    User $userId:") } ?: emptyList()
    return (user.section { it.trimEnd() == "      install permissions:" } ?: emptyList()).parseGrants() +
        (user.section { it.trimEnd() == "      runtime permissions:" } ?: emptyList()).parseGrants()
}

/**
 * Lines of the form `name: granted=true|false`, optionally followed by more fields;
 * other lines are skipped.
 */
private fun List<String>.parseGrants(): Map<String, Boolean> =
    mapNotNull { line ->
        grantLine.find(line.trim())?.let { it.groupValues[1] to (it.groupValues[2] == "true") }
    }.toMap()

/**
 * The lines after the first line matching [header] that are blank or indented deeper than
 * it, up to the first nonblank line at a lesser-or-equal indent. Null if no line matches.
 */
private fun List<String>.section(header: (String) -> Boolean): List<String>? {
    val idx = indexOfFirst(header)
    if (idx < 0) return null
    val indent = this[idx].indexOfFirst { !it.isWhitespace() }
    // Blank lines don't end a section. With the header at indent 4, lines at indent 6 are taken
    // and the next line at indent 4 stops it.
    return drop(idx + 1).takeWhile { line ->
        line.isBlank() || line.indexOfFirst { !it.isWhitespace() } > indent
    }
}
