/*
 * Reads the permissions a package requests, and each user's grant state for them, from `dumpsys
 * package` text lines, falling back to a live PackageManager read when the dump lacks the
 * requested list. readComponentPermissions drives the flow: it gets the requested names, finds the
 * package's shared-user block in the full dump, builds one grant map per present user, and then
 * adds each permission's label and protection. All slicing of the dump goes through section, which
 * cuts blocks by indentation. Map addition lets a later source override an earlier one for the
 * same name.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import com.welrodex.telemetrycleaner.data.ComponentPermission
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PermissionProtection

/**
 * One or more characters that are neither whitespace nor a colon, so a name containing a space or
 * colon fails matches.
 */
private val permissionName = Regex("[^\\s:]+")

/**
 * Group 1 is the name and group 2 the flag, and anything after a comma is ignored, so "a.b.C:
 * granted=true, flags=[ X ]" yields a.b.C to true.
 */
private val grantLine = Regex("([^\\s:]+):\\s+granted=(true|false)(?:,.*)?")

/**
 * Anchored at the end, so only a trailing userId tag marks an install entry as belonging to one
 * user.
 */
private val installUserSuffix = Regex(", userId=\\d+$")

/**
 * Captures the name between the setting's first token and the slash, so
 * "sharedUser=SharedUserSetting{1a2b foo.shared/10050}" gives foo.shared.
 */
private val sharedUserField = Regex("""sharedUser=SharedUserSetting\{\S+ ([^\s/]+)/\d+\}""")

/** The `User N:` header that closes a `User i:` section of the dump. */
private val userSectionHeader = Regex("""^ {4}User \d+:.*""")

/**
 * Parses `dumpsys package`'s requested-permission block into an ordered list of
 * [ComponentPermission], or null to make the caller skip the package.
 *
 * When [packageBlock] has no requested-permission block, the list is read live
 * through `getPackageInfo`, guarded on `longVersionCode` matching the probe's
 * version; any failure or mismatch yields null.
 *
 * Grants for each present user are collected from the install permissions of
 * the package block and of its shared-user block, then from the `User i:`
 * sections of both; later sources override earlier ones.
 */
fun readComponentPermissions(
    packageName: String,
    record: PackageRecord,
    packageBlock: List<String>,
    dump: List<String>,
    manager: PackageManager,
): List<ComponentPermission>? {
    // A header with no entries yields an empty list, not the live fallback; only a missing header
    // triggers requestedPermissions. Hard- or soft-restricted permissions (SMS, call log) carry a
    // ": restricted=true" suffix after the name.
    val requested = packageBlock
        .section { it.trimEnd() == "    requested permissions:" }
        ?.filter { it.isNotBlank() }
        ?.map { it.trim().removeSuffix(": restricted=true") }
        ?: requestedPermissions(manager, packageName, record.versionCode)
        ?: return null
    // Any name outside the conservative pattern skips the whole package
    // rather than being filtered row by row.
    if (requested.any { !permissionName.matches(it) }) {
        return null
    }
    // The shared-user block is read once, not per requested permission.
    val sharedBlock = packageBlock.firstNotNullOfOrNull {
        // When the field or the shared-user section is absent, sharedBlock is empty and adds no
        // grants.
        sharedUserField.matchEntire(it.trim())?.groupValues?.get(1)
    }?.let { shared ->
        dump.section { it.trimEnd() == "Shared users:" }
            ?.section { it.startsWith("  SharedUser [$shared]") }
    } ?: emptyList()

    // Users in any other state get no entry in granted at all.
    val presence = record.users.filterValues { state ->
        state == PackageState.INSTALLED || state == PackageState.DISABLED || state == PackageState.HIDDEN
    }
    // One grant map per present user; the per-permission computation below is
    // then a lookup, not another scan of the rendered block.
    val grantsByUser = presence.keys.associateWith { userId ->
        // Both the package block and the shared-user block can hold grants.
        val install = packageBlock.installGrants(userId) + sharedBlock.installGrants(userId)
        // In each sum the shared block wins over the package block for the same name.
        val runtime = packageBlock.userGrants(userId) + sharedBlock.userGrants(userId)
        // Runtime and per-user entries override install entries for the same permission.
        install + runtime
    }

    // distinct keeps first-seen order, so a duplicated name yields one entry, and a user appears
    // in granted only if that user's map names the permission.
    return requested.distinct().map { name ->
        val info = manager.permissionInfo(name)
        // A blank label, or one equal to the raw name, becomes null.
        ComponentPermission(
            name = name,
            label = info?.loadLabel(manager)?.toString()?.takeUnless { it.isBlank() || it == name },
            protection = info?.protectionCategory() ?: PermissionProtection.UNKNOWN,
            grants = grantsByUser.mapNotNull { (userId, grants) -> grants[name]?.let { userId to it } }.toMap(),
        )
    }
}

/**
 * The requested-permission field read live, or null when it cannot be read
 * for exactly the version the probe saw: a missing probe version, a failed
 * read, or a read of a different version.
 */
@Suppress("DEPRECATION")
private fun requestedPermissions(manager: PackageManager, packageName: String, probeVersion: Long?): List<String>? {
    // Without a probe version the version guard cannot be applied, so the caller skips the
    // package.
    val version = probeVersion ?: return null
    return try {
        val info = manager.getPackageInfo(
            packageName,
            PackageManager.GET_PERMISSIONS or PackageManager.MATCH_UNINSTALLED_PACKAGES,
        )
        // A null requestedPermissions array, meaning nothing is requested, becomes an empty list
        // rather than null.
        if (info.longVersionCode != version) null
        else info.requestedPermissions?.toList() ?: emptyList()
    } catch (_: PackageManager.NameNotFoundException) {
        null
    } catch (_: SecurityException) {
        null
    }
}

/**
 * An unknown or inaccessible permission gives null, which leaves the label null and the protection
 * UNKNOWN.
 */
@Suppress("DEPRECATION")
private fun PackageManager.permissionInfo(name: String): PermissionInfo? = try {
    getPermissionInfo(name, 0)
} catch (_: PackageManager.NameNotFoundException) {
    null
} catch (_: SecurityException) {
    null
}

/**
 * DANGEROUS is checked first; a signature permission carrying the privileged flag becomes PRIVILEGED,
 * not SIGNATURE.
 */
private fun PermissionInfo.protectionCategory(): PermissionProtection = when (protection) {
    PermissionInfo.PROTECTION_DANGEROUS -> PermissionProtection.DANGEROUS
    else -> when {
        protectionFlags and PermissionInfo.PROTECTION_FLAG_PRIVILEGED != 0 -> PermissionProtection.PRIVILEGED
        protection == PermissionInfo.PROTECTION_SIGNATURE -> PermissionProtection.SIGNATURE
        else -> PermissionProtection.OTHER
    }
}

private fun List<String>.installGrants(userId: Int): Map<String, Boolean> {
    val section = section { it.trimEnd() == "    install permissions:" } ?: return emptyMap()
    val lines = section.map { it.trimEnd() }
    // Entries without a userId tag apply to every user; tagged entries only
    // to the user they name.
    val untagged = lines.filterNot { installUserSuffix.containsMatchIn(it) }
    // endsWith needs the exact id: for user 1, a line ending ", userId=10" does not match.
    // Tagged entries override untagged ones.
    val tagged = lines.filter { it.endsWith(", userId=$userId") }
    return untagged.parseGrants() + tagged.parseGrants()
}

fun List<String>.userGrants(userId: Int): Map<String, Boolean> {
    // A missing User section gives an empty list and so an empty map.
    val user = userSection(userId)
    val install = user.section { it.trimEnd() == "      install permissions:" }.orEmpty().parseGrants()
    val runtime = user.section { it.trimEnd() == "      runtime permissions:" }.orEmpty().parseGrants()
    return install + runtime
}

/**
 * Ends at the next four-space "User N:" header rather than by indentation; the colon in the header
 * keeps "User 1:" from matching "User 10:".
 */
private fun List<String>.userSection(userId: Int): List<String> {
    val header = "    User $userId:"
    val start = indexOfFirst { it.startsWith(header) }
    if (start < 0) return emptyList()
    val body = mutableListOf<String>()
    for (line in drop(start + 1)) {
        if (line.matches(userSectionHeader)) break
        body.add(line)
    }
    return body
}

/**
 * Lines that do not fit grantLine, such as headers or blanks, are dropped; a repeated name keeps
 * its last value.
 */
private fun List<String>.parseGrants(): Map<String, Boolean> =
    mapNotNull { line ->
        grantLine.matchEntire(line.trim())?.let { it.groupValues[1] to (it.groupValues[2] == "true") }
    }.toMap()

/**
 * The contiguous block following the first line matching [header]. Sections
 * nest under a header by indentation: the slice runs until a non-blank line
 * at or left of the header's own indentation, which is why the blank lines
 * between entries do not terminate it.
 */
private fun List<String>.section(header: (String) -> Boolean): List<String>? {
    // Returns null only when no line matches, and an empty list when the header exists with
    // nothing under it.
    val start = indexOfFirst(header).takeIf { it >= 0 } ?: return null
    val headerIndent = this[start].indexOfFirst { !it.isWhitespace() }
    val body = mutableListOf<String>()
    for (line in drop(start + 1)) {
        // Blank lines stay in the body; callers filter or ignore them.
        if (line.isNotBlank() && line.indexOfFirst { !it.isWhitespace() } <= headerIndent) break
        body.add(line)
    }
    return body
}
