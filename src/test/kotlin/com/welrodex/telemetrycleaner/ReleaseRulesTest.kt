/*
 * Checks how checkLatestRelease compares a release tag with the app's version, and which
 * repository strings it accepts. Each case writes a one-field JSON body into the temp file that
 * ReleaseServer is built on, calls the check, and turns the result into a short string. A whole
 * test therefore runs its cases in order against one file and one server. Teardown closes the
 * server, deletes the file and stops Koin.
 */
package com.welrodex.telemetrycleaner

import com.welrodex.telemetrycleaner.data.ReleaseCheckResult
import com.welrodex.telemetrycleaner.data.checkLatestRelease
import com.welrodex.telemetrycleaner.stubs.ReleaseServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Version and repository rules of checkLatestRelease, with the release server stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ReleaseRulesTest {
    private val latest = File.createTempFile("latest", ".json")
    private val server = ReleaseServer(latest)

    @After fun stopServerAndKoin() {
        server.close()
        latest.delete()
        stopKoin()
    }

    /** The outcome when the latest release is tagged tag and the app is at current. */
    private fun check(tag: String, current: String = "1.3", repository: String = "welrodex/TelemetryCleaner"): String {
        latest.writeText("""{"tag_name":"$tag"}""")
        // The when is an expression with no else, so a new result type makes this fail to compile
        // until it is mapped here.
        return when (val result = runBlocking { checkLatestRelease(repository, current) }) {
            is ReleaseCheckResult.UpdateAvailable -> "update ${result.version}"
            is ReleaseCheckResult.UpToDate -> "up to date"
            ReleaseCheckResult.NoRelease -> "no release"
            ReleaseCheckResult.Failed -> "failed"
        }
    }

    @Test
    fun versionsCompareByNumberWithOptionalPrefixAndMissingComponentsZero() {
        assertEquals("update v1.4", check("v1.4"))
        // An upper-case prefix is accepted, and 1.3 read as 1.3.0 equals the tag, so the release
        // is not newer.
        assertEquals("up to date", check("V1.3.0"))
        assertEquals("up to date", check("1.2.9"))
        assertEquals("update 2", check("2"))
        // Components compare as numbers: 10 > 9, although "1.10" sorts before "1.9" as text.
        assertEquals("update 1.10", check("1.10", current = "1.9"))
        assertEquals("failed", check("1.3.0.1"))
        assertEquals("failed", check("release-1.4"))
    }

    @Test
    fun preReleaseTagFailsAndBuildMetadataIsIgnored() {
        assertEquals("failed", check("v1.4-beta.1"))
        assertEquals("failed", check("1.4-"))
        assertEquals("update 1.4+build.7", check("1.4+build.7"))
        assertEquals("up to date", check("1.3+build.7"))
        assertEquals("up to date", check("1.3", current = "1.3+build.2"))
    }

    @Test
    fun componentTooLargeForIntFails() {
        assertEquals("update 2147483647", check("2147483647"))
        // One past Int.MAX_VALUE fails, in the tag as well as in the current version.
        assertEquals("failed", check("2147483648"))
        assertEquals("failed", check("1.4", current = "1.99999999999"))
    }

    @Test
    fun repositoryMustBeOwnerSlashName() {
        assertEquals("update 1.4", check("1.4", repository = "welrodex/Telemetry.Cleaner_2"))
        listOf("welrodex", "welrodex/..", "welrodex/.", "a/b/c", "../x", "we_l/x", "welrodex/x?y").forEach {
            assertEquals(it, "failed", check("1.4", repository = it))
        }
    }
}
