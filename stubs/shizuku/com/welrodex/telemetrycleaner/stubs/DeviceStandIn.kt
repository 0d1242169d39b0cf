/*
 * Stand-in for the device around the app under Robolectric: it binds a device description file
 * (see stubs/device/README.md) to the device stand-in script, registers the description's users
 * and their serial numbers with Robolectric's UserManager (where the app reads serial numbers),
 * registers the description's permission definitions with Robolectric's PackageManager (where the
 * app reads labels and protection levels), installs the Shizuku server app's package (and
 * Dhizuku's) when the description has it, and starts or kills the Shizuku server stand-in
 * (ShizukuServiceStandIn) the way the real server reaches apps: its binder is handed to the real
 * client library through Shizuku.onBinderReceived, and killing it fires the death recipients the
 * library linked to that binder.
 *
 * In a test:  DeviceStandIn.install(copyOfDescription); DeviceStandIn.startShizuku(); ...
 */
package com.welrodex.telemetrycleaner.stubs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PermissionInfo
import android.os.UserHandle
import android.os.UserManager
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBinder
import rikka.shizuku.Shizuku
import java.io.File

object DeviceStandIn {
    const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"
    const val DHIZUKU_PACKAGE = "com.rosan.dhizuku"

    private var installedFile: File? = null
    private var service: ShizukuServiceStandIn? = null

    /** The description file given to install. */
    val descriptionFile: File
        get() = checkNotNull(installedFile) { "DeviceStandIn.install(descriptionFile) was not called" }

    /** Extra class path for app_process runs (the platform stand-ins); TC_HELPER_CLASSPATH by default. */
    @Volatile
    var helperClasspath: String? = System.getenv("TC_HELPER_CLASSPATH") ?: System.getProperty("tc.helper.classpath")

    /** Whether the Shizuku server has granted the app; starts from the description's "shizukuPermission". */
    @Volatile
    internal var permissionGranted: Boolean = false

    /** The project folder: Maven's basedir, or the working directory or one of its parents. */
    val repoRoot: File by lazy {
        val start = File(System.getProperty("basedir") ?: System.getProperty("user.dir")).absoluteFile
        generateSequence(start) { it.parentFile }.firstOrNull { File(it, DEVICE_SCRIPT).isFile }
            ?: error("$DEVICE_SCRIPT not found from $start")
    }

    val deviceScript: File
        get() = File(repoRoot, DEVICE_SCRIPT)

    /**
     * Binds the stand-ins to descriptionFile (used in place: commands change it) and registers its
     * users with their serial numbers in Robolectric's UserManager. Call it inside a Robolectric
     * test, before the app reads users.
     */
    fun install(descriptionFile: File) {
        installedFile = descriptionFile.absoluteFile
        val description = read()
        permissionGranted = description.optString("shizukuPermission", "granted") == "granted"
        val app = RuntimeEnvironment.getApplication()
        val users = shadowOf(app.getSystemService(UserManager::class.java))
        val list = description.optJSONArray("users")
        val entries = (0 until (list?.length() ?: 0)).map { list!!.getJSONObject(it) }
        for (user in entries) {
            val id = user.getInt("id")
            if (id != 0) users.addUser(id, user.optString("name"), user.optString("flags", "0").toInt(16))
        }
        // Serial numbers live in a one-to-one map: park every user on a unique value first, so the
        // final values can be given in any order without colliding.
        val serials = entries.filter { it.has("serial") }
        serials.forEach { users.setSerialNumberForUser(UserHandle.of(it.getInt("id")), -1_000_000L - it.getInt("id")) }
        serials.forEach { users.setSerialNumberForUser(UserHandle.of(it.getInt("id")), it.getLong("serial")) }
        val permissions = description.optJSONObject("permissions")
        permissions?.keys()?.forEach { definePermission(it, permissions.getJSONObject(it)) }
        if (description.optBoolean("shizukuInstalled", true)) installApp(SHIZUKU_PACKAGE)
        if (description.optJSONObject("dhizuku")?.optBoolean("installed") == true) installApp(DHIZUKU_PACKAGE)
    }

    private fun installApp(name: String) = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
        PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name }
        },
    )

    /** A platform permission: "protection" holds level names joined by "|" ("signature|privileged"). */
    private fun definePermission(name: String, definition: JSONObject) =
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addPermissionInfo(
            PermissionInfo().apply {
                this.name = name
                packageName = "android"
                protectionLevel = definition.optString("protection", "normal").split('|').fold(0) { level, part ->
                    level or (PROTECTION_LEVELS[part.trim()] ?: error("Unknown protection level $part of $name"))
                }
                nonLocalizedLabel = definition.optString("label").ifEmpty { null }
            },
        )

    /** Hands a new server binder to the client library, as the Shizuku server does when it starts. */
    fun startShizuku() {
        check(installedFile != null) { "DeviceStandIn.install(descriptionFile) was not called" }
        stopShizuku()
        val started = ShizukuServiceStandIn(this)
        service = started
        Shizuku.onBinderReceived(started.asBinder(), RuntimeEnvironment.getApplication().packageName)
    }

    /** The server dies: the death recipients linked to its binder fire (the library then drops it). */
    fun stopShizuku() {
        val running = service ?: return
        service = null
        Shadow.extract<ShadowBinder>(running).deathRecipients.forEach { it.binderDied() }
    }

    /** "granted", "ask-grant" or "deny", read from the description each time. */
    internal fun shizukuPermission(): String = read().optString("shizukuPermission", "granted")

    private fun read(): JSONObject = JSONObject(descriptionFile.readText())

    private const val DEVICE_SCRIPT = "stubs/device/device.py"

    private val PROTECTION_LEVELS = mapOf(
        "normal" to PermissionInfo.PROTECTION_NORMAL,
        "dangerous" to PermissionInfo.PROTECTION_DANGEROUS,
        "signature" to PermissionInfo.PROTECTION_SIGNATURE,
        "privileged" to PermissionInfo.PROTECTION_FLAG_PRIVILEGED,
    )
}
