/*
 * Tests two rules without driving screens. validateCustomPackageInput returns the first failing
 * status for an input, or null when the input is accepted. readComponentPermissions turns a
 * `dumpsys package` excerpt into per-space grants. The permission tests build a PackageRecord
 * through record() from a space state map and a version. They then pass the package block, the
 * whole dump and Robolectric's package manager, whose shadow provides a live requested list for
 * the fallback case. The older reader in data must return the same list for the same input.
 */
package com.welrodex.telemetrycleaner

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.readComponentPermissions as readLegacyPermissions
import com.welrodex.telemetrycleaner.data.packagemanager.PackageRecord
import com.welrodex.telemetrycleaner.data.packagemanager.readComponentPermissions
import com.welrodex.telemetrycleaner.feature.packages.AddCustomPackageStatus
import com.welrodex.telemetrycleaner.feature.packages.validateCustomPackageInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules of jobs 6 and 7: custom package input validation and reading permissions from `dumpsys package`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PackageRulesTest {
    private val manager get() = RuntimeEnvironment.getApplication().packageManager

    @Test
    fun customPackageInputIsRejectedForTheFirstReason() {
        val mine = setOf("com.example.mine")
        // These fail on format: empty, one segment, trailing dot, empty segment, digit-led
        // segment, space, hyphen, and the single segment "android".
        listOf("", "example", "com.", "com..example", "1com.example", "com.exa mple", "com.example-app", "android")
            .forEach { assertEquals(it, AddCustomPackageStatus.InvalidFormat, validateCustomPackageInput(it, mine)) }
        // Surrounding spaces are trimmed first; the name is well formed, so the critical check is
        // what rejects it.
        assertEquals(AddCustomPackageStatus.CriticalPackage, validateCustomPackageInput(" com.android.settings ", mine))
        assertEquals(AddCustomPackageStatus.AlreadyBundled, validateCustomPackageInput("com.xiaomi.registration", mine))
        // The trailing newline is trimmed, and the name then matches one already in mine.
        assertEquals(AddCustomPackageStatus.AlreadyAdded, validateCustomPackageInput("com.example.mine\n", mine))
        // After trimming the tab and space, underscores, digits after the first character and
        // capitals in a segment are all accepted.
        assertNull(validateCustomPackageInput("\tcom.example_2.App ", mine))
    }

    /**
     * Grants come from untagged and userId-tagged install entries, the `User N:` sections (each cut
     * at the next header) and the package's own shared-user block, only for users the package is
     * present in.
     */
    @Test
    fun grantsAreReadPerSpaceFromPackageAndSharedUserBlocks() {
        val dump = """
            |Packages:
            |  Package [com.example.shared] (5e2a):
            |    userId=10050
            |    sharedUser=SharedUserSetting{1a2b com.example.uid/10050}
            |    requested permissions:
            |      android.permission.READ_SMS: restricted=true
            |      android.permission.INTERNET
            |      android.permission.CAMERA
            |      android.permission.INTERNET
            |      com.example.permission.C2D
            |      com.example.permission.ONE
            |    install permissions:
            |      android.permission.INTERNET: granted=true
            |      com.example.permission.C2D: granted=true
            |      com.example.permission.C2D: granted=false, userId=10
            |      com.example.permission.ONE: granted=true, userId=1
            |    User 0: ceDataInode=4000 installed=true hidden=false enabled=0
            |      runtime permissions:
            |        android.permission.CAMERA: granted=true, flags=[ USER_SET ]
            |    User 1: ceDataInode=4001 installed=true hidden=false enabled=0
            |      runtime permissions:
            |        android.permission.CAMERA: granted=false, flags=[ USER_SET ]
            |    User 10: ceDataInode=4010 installed=true hidden=false enabled=3
            |      runtime permissions:
            |        android.permission.CAMERA: granted=true, flags=[ USER_SET ]
            |    User 11: ceDataInode=0 installed=false hidden=false enabled=0
            |      runtime permissions:
            |        android.permission.CAMERA: granted=true, flags=[ USER_SET ]
            |
            |Shared users:
            |  SharedUser [com.example.other] (ffff):
            |    User 0:
            |      runtime permissions:
            |        android.permission.READ_SMS: granted=true
            |  SharedUser [com.example.uid] (1a2b):
            |    userId=10050
            |    User 0:
            |      runtime permissions:
            |        android.permission.READ_SMS: granted=false
            |    User 10:
            |      runtime permissions:
            |        android.permission.READ_SMS: granted=true
            |        android.permission.CAMERA: granted=false
        """.trimMargin().lines()
        // Dropping "Packages:" and the header leaves the package block. It runs while lines are
        // blank or indented by three or more spaces, so it includes the blank line and stops at
        // "Shared users:".
        val block = dump.drop(2).takeWhile { it.isBlank() || it.startsWith("   ") }
        // Space 11 is RESTORABLE, so it appears in no grant map. Space 10 is DISABLED but still
        // counts as present.
        val users = mapOf(0 to PackageState.INSTALLED, 1 to PackageState.INSTALLED, 10 to PackageState.DISABLED, 11 to PackageState.RESTORABLE)
        val permissions = readComponentPermissions("com.example.shared", record(users, 4), block, dump, manager)!!

        // In the expected map, READ_SMS comes only from the shared-user block named in sharedUser,
        // not from com.example.other. CAMERA for space 10 takes the shared block's false over the
        // package's own true. C2D is granted for all spaces, with the userId=10 entry overriding
        // space 10. ONE appears only for space 1.
        assertEquals(
            mapOf(
                "android.permission.READ_SMS" to mapOf(0 to false, 10 to true),
                "android.permission.INTERNET" to mapOf(0 to true, 1 to true, 10 to true),
                "android.permission.CAMERA" to mapOf(0 to true, 1 to false, 10 to false),
                "com.example.permission.C2D" to mapOf(0 to true, 1 to true, 10 to false),
                "com.example.permission.ONE" to mapOf(1 to true),
            ),
            permissions.associate { it.name to it.grants },
        )
        // Six requested lines give five entries because the duplicate INTERNET is counted once.
        assertEquals(5, permissions.size)
        assertEquals(permissions, readLegacyPermissions("com.example.shared", record(users, 4), block, dump, manager))
    }

    /** Without a requested list in the dump, the live list is used only for the version the scan saw. */
    @Test
    fun requestedListFallsBackToPackageManagerForTheScannedVersion() {
        // Robolectric's package manager now holds com.example.live at version 7, requesting
        // CAMERA.
        shadowOf(manager).installPackage(PackageInfo().apply {
            packageName = "com.example.live"
            longVersionCode = 7
            requestedPermissions = arrayOf("android.permission.CAMERA")
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.live" }
        })
        // This block has no "requested permissions:" header, so the reader has to fall back to the
        // package manager.
        val block = """
            |    userId=10060
            |    User 0: ceDataInode=4000 installed=true hidden=false enabled=0
            |      runtime permissions:
            |        android.permission.CAMERA: granted=true, flags=[ USER_SET ]
        """.trimMargin().lines()
        val users = mapOf(0 to PackageState.INSTALLED)
        fun read(name: String, version: Long?, lines: List<String> = block) =
            readComponentPermissions(name, record(users, version), lines, lines, manager)

        // The version matches the scanned 7, so the live list is used, and the runtime section
        // gives CAMERA granted in space 0.
        assertEquals(listOf("android.permission.CAMERA" to mapOf(0 to true)), read("com.example.live", 7)!!.map { it.name to it.grants })
        // The installed version 7 differs from the scanned 8, so the result is null.
        assertNull(read("com.example.live", 8))
        assertNull(read("com.example.live", null))
        // A package the manager does not hold has no live list, so the result is null.
        assertNull(read("com.example.gone", 7))
        // With a requested header present, the dump's list is used even though it has no entries,
        // giving an empty list rather than null.
        assertEquals(emptyList<Any>(), read("com.example.gone", 7, listOf("    requested permissions:") + block))
    }

    /**
     * Only users and version vary between tests; the other PackageRecord fields are fixed.
     */
    private fun record(users: Map<Int, PackageState>, version: Long?) =
        PackageRecord(users = users, hasVerifiedApk = true, versionName = "1", versionCode = version, hasSystemCopy = true)
}
