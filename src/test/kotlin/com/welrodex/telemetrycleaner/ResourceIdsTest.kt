/*
 * Reads an R.java kept outside the build and checks that each int constant's value still resolves,
 * in the packaged resources, to the same type/name. A "class X {" line sets the type for the
 * constants after it.
 */
package com.welrodex.telemetrycleaner

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @After fun tearDown() = stopApp()

    /** Every id of the first commit's R.java (kept out of the build) names the same packaged resource. */
    @Test
    fun committedIdsStayPinned() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        val committed = File("excluded/src/main/java/com/welrodex/telemetrycleaner/R.java").readText()
        var type = ""
        var checked = 0
        committed.lines().forEach { line ->
            Regex("""class (\w+) \{""").find(line)?.let { type = it.groupValues[1] }
            Regex("""int (\w+) = (\d+);""").find(line)?.let { match ->
                val id = match.groupValues[2].toLong().toInt()
                assertEquals(
                    "$type/${match.groupValues[1]}".replace('_', '.'),
                    resources.getResourceName(id).substringAfter(':').replace('_', '.'),
                )
                checked++
            }
        }
        // The count keeps an emptied or unparsed file from passing.
        assertEquals(215, checked)
    }
}
