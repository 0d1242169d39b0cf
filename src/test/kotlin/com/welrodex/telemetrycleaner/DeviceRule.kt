package com.welrodex.telemetrycleaner

import com.welrodex.telemetrycleaner.stubs.DeviceStandIn
import java.io.File
import org.json.JSONObject
import org.junit.rules.ExternalResource

/**
 * Puts a device description in place before the app starts (the sample one, changed by edit) and
 * starts the Shizuku server stand-in when shizuku is true; the file is the one su also reads.
 */
class DeviceRule(
    private val shizuku: Boolean = true,
    private val edit: JSONObject.() -> Unit = {},
) : ExternalResource() {
    val file = File(System.getenv("TC_DEVICE"))

    override fun before() {
        val description = JSONObject(File(DeviceStandIn.repoRoot, "stubs/device/sample-device.json").readText())
        file.parentFile.mkdirs()
        file.writeText(description.apply(edit).toString())
        DeviceStandIn.install(file)
        if (shizuku) DeviceStandIn.startShizuku()
    }

    override fun after() = DeviceStandIn.stopShizuku()

    fun description(): JSONObject = JSONObject(file.readText())

    /** Changes the description in place (before the app reads what is changed). */
    fun edit(change: JSONObject.() -> Unit) = file.writeText(description().apply(change).toString())

    /** The user entry of packageName in space userId as the description holds it now. */
    fun userState(packageName: String, userId: Int): JSONObject? =
        description().getJSONObject("packages").optJSONObject(packageName)
            ?.getJSONObject("users")?.optJSONObject(userId.toString())
}
