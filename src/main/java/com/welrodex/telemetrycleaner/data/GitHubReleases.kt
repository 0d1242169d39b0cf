/*
 * Asks the GitHub REST API for a repository's latest release and compares its tag with the running
 * version. Inputs are validated first, the request runs on the IO dispatcher, and each outcome
 * maps onto a ReleaseCheckResult. A 404 means the repository has no release. Network, JSON or
 * version format problems end in Failed instead of throwing.
 */
package com.welrodex.telemetrycleaner.data

import android.net.Uri
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Requires owner/name, and the lookahead rejects a name of just "." or "..", so the URL path
 * cannot step out of /repos/.
 */
private val repositoryPattern = Regex("[A-Za-z0-9-]+/(?!\\.{1,2}$)[A-Za-z0-9_.-]+")
/**
 * Accepts an optional v prefix, one to three numeric parts, an optional hyphen pre-release part
 * (group 2) and ignored plus build metadata.
 */
private val versionPattern = Regex(
    "[vV]?(\\d+(?:\\.\\d+){0,2})(-[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*)?(?:\\+[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*)?",
)

suspend fun checkLatestRelease(
    repository: String,
    currentVersion: String,
): ReleaseCheckResult = withContext(Dispatchers.IO) {
    if (!repositoryPattern.matches(repository)) return@withContext ReleaseCheckResult.Failed
    val current = parseVersion(currentVersion) ?: return@withContext ReleaseCheckResult.Failed
    val connection = try {
        URL("https://api.github.com/repos/$repository/releases/latest").openConnection() as HttpsURLConnection
    } catch (_: IOException) {
        return@withContext ReleaseCheckResult.Failed
    }
    try {
        // An unreachable server gives up after 8 seconds of connecting or reading.
        connection.connectTimeout = 8_000
        connection.readTimeout = 8_000
        connection.setRequestProperty("Accept", "application/vnd.github+json")
        connection.setRequestProperty("User-Agent", "TelemetryCleaner")
        connection.setRequestProperty("X-GitHub-Api-Version", "2022-11-28")
        when (connection.responseCode) {
            HttpURLConnection.HTTP_OK -> {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                // A missing tag_name throws JSONException, which ends in Failed.
                val tag = JSONObject(response).getString("tag_name")
                val latest = parseVersion(tag)
                // Pre-release tags are not treated as a valid latest release
                if (latest == null || !latest.stable) {
                    ReleaseCheckResult.Failed
                } else if (latest > current) {
                    ReleaseCheckResult.UpdateAvailable(
                        version = tag,
                        releaseUrl = "https://github.com/$repository/releases/tag/${Uri.encode(tag)}",
                    )
                } else {
                    ReleaseCheckResult.UpToDate(tag)
                }
            }
            HttpURLConnection.HTTP_NOT_FOUND -> ReleaseCheckResult.NoRelease
            else -> ReleaseCheckResult.Failed
        }
    } catch (_: IOException) {
        ReleaseCheckResult.Failed
    } catch (_: JSONException) {
        ReleaseCheckResult.Failed
    } finally {
        // Runs on every path, including the early returns from the when branches.
        connection.disconnect()
    }
}

private fun parseVersion(value: String): ReleaseVersion? {
    val match = versionPattern.matchEntire(value) ?: return null
    // A part too large for Int makes toIntOrNull return null, and the non-local return rejects the
    // whole version.
    val components = match.groupValues[1].split('.').map { it.toIntOrNull() ?: return null }
    return ReleaseVersion(
        major = components[0],
        minor = components.getOrElse(1) { 0 },
        patch = components.getOrElse(2) { 0 },
        stable = match.groups[2] == null,
    )
}
