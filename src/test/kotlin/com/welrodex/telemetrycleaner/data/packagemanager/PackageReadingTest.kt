/*
 * Feeds readPackage and parseUsers canned shell output instead of a device. The executor returns
 * the same exit code and text for both execute and dump, whatever the arguments. The dump holds
 * two package blocks, and only the first block's User lines may set states for com.x.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.PackageScanIssue
import com.welrodex.telemetrycleaner.data.PackageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PackageReadingTest {
    private fun executor(exitCode: Int, output: String) = object : PackageExecutor {
        override fun execute(args: List<String>) = PackageShellResult(exitCode, output)
        override fun dump(vararg args: String) = PackageShellResult(exitCode, output)
    }

    private val dump = """
        Packages:
          Package [com.x] (1a2b):
            codePath=/system/app/X
            versionCode=4 minSdk=26 targetSdk=34
            versionName=1.3
            pkgFlags=[ SYSTEM HAS_CODE ]
            User 0: ceDataInode=0 installed=true hidden=false enabled=0
            User 10: ceDataInode=0 installed=true hidden=false enabled=3
            User 11: ceDataInode=0 installed=true hidden=false enabled=2
            User 12: ceDataInode=0 installed=false hidden=false enabled=0
            User 13: ceDataInode=0 installed=true hidden=true enabled=0
          Package [com.x.extra] (3c4d):
            User 14: ceDataInode=0 installed=true hidden=false enabled=0
    """.trimIndent()

    @Test
    fun dumpLinesBecomeStatesPerSpace() {
        val reading = readPackage(executor(0, dump), "com.x", listOf(0, 10, 11, 12, 13, 14)) as PackageReading.Found
        val record = reading.record
        // Worked mapping: user 0 is installed with enabled=0 and gives INSTALLED. enabled=3 and
        // enabled=2 both give DISABLED, installed=false gives RESTORABLE and hidden=true gives
        // HIDDEN. User 14, seen only under com.x.extra, gives UNKNOWN.
        assertEquals(
            mapOf(
                0 to PackageState.INSTALLED,
                10 to PackageState.DISABLED,
                11 to PackageState.DISABLED,
                12 to PackageState.RESTORABLE,
                13 to PackageState.HIDDEN,
                // The next package's block is not this one's.
                14 to PackageState.UNKNOWN,
            ),
            record.users,
        )
        // Only a user's own freeze counts as user-disabled.
        assertEquals(setOf(10), record.userDisabledIds)
        assertEquals(4L, record.versionCode)
        assertEquals("1.3", record.versionName)
        assertEquals(true, record.hasSystemCopy)
        assertTrue(record.hasVerifiedApk == true)
        // A header with no matching block gives the single Missing object, and a nonzero exit
        // gives Unavailable.
        assertSame(PackageReading.Missing, readPackage(executor(0, "Packages:\n"), "com.x", listOf(0)))
        assertTrue(readPackage(executor(1, "Error"), "com.x", listOf(0)) is PackageReading.Unavailable)
        assertTrue(readPackage(executor(0, dump), "com.x", listOf(0)).let { it is PackageReading.Found && it.toLookupResult() is PackageLookupResult.Found })
    }

    @Test
    fun userListFailuresNameTheirIssue() {
        // UserInfo{id:name:flags} lines become id and name pairs; trailing text such as running is
        // ignored.
        assertEquals(
            listOf(0 to "Owner", 10 to "Work"),
            parseUsers(PackageShellResult(0, "Users:\n\tUserInfo{0:Owner:c13} running\n\tUserInfo{10:Work:1030}")),
        )
        // The cast also fails the test when parseUsers returns instead of throwing.
        fun issue(result: PackageShellResult) = runCatching { parseUsers(result) }.exceptionOrNull() as UserListScanException
        // Exit 255 with a SecurityException means denied, and other failing exits mean the query
        // failed. Exit 0 with no user lines is unrecognized.
        assertEquals(PackageScanIssue.PERMISSION_DENIED, issue(PackageShellResult(255, "java.lang.SecurityException: denied")).issue)
        assertEquals(PackageScanIssue.QUERY_FAILED, issue(PackageShellResult(1, "Error")).issue)
        assertEquals(PackageScanIssue.UNRECOGNIZED_RESPONSE, issue(PackageShellResult(0, "Users:")).issue)
    }
}
