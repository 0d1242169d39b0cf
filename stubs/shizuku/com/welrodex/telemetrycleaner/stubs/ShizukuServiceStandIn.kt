/*
 * Stand-in for the Shizuku server app (moe.shizuku.privileged.api): the IShizukuService binder the
 * server hands to apps, implementing just what the real client library (dev.rikka.shizuku api
 * 13.1.5) calls. It runs as the shell user (uid 2000), answers the permission request from the
 * device description's "shizukuPermission", and its newProcess runs the command on the device
 * stand-in (stubs/device/device.py) with TC_DEVICE pointing at the description file.
 */
package com.welrodex.telemetrycleaner.stubs

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection
import java.io.File
import java.util.concurrent.TimeUnit

internal class ShizukuServiceStandIn(private val device: DeviceStandIn) : IShizukuService.Stub() {
    @Volatile
    private var application: IShizukuApplication? = null

    override fun getVersion(): Int = SERVER_VERSION

    override fun getUid(): Int = SHELL_UID

    /** The shell user holds the permissions the app asks Shizuku about. */
    override fun checkPermission(permission: String?): Int = PackageManager.PERMISSION_GRANTED

    override fun getSELinuxContext(): String = SELINUX_CONTEXT

    override fun getSystemProperty(name: String?, defaultValue: String?): String? = defaultValue

    override fun setSystemProperty(name: String?, value: String?) = Unit

    override fun addUserService(conn: IShizukuServiceConnection?, args: Bundle?): Int =
        throw UnsupportedOperationException("user services are not part of the stand-in")

    override fun removeUserService(conn: IShizukuServiceConnection?, args: Bundle?): Int =
        throw UnsupportedOperationException("user services are not part of the stand-in")

    /** As the server does, the answer reaches the app later, through its IShizukuApplication. */
    override fun requestPermission(requestCode: Int) {
        val allowed = when (device.shizukuPermission()) {
            "deny" -> false
            else -> true // "granted" and "ask-grant": the user (or an earlier grant) allows it
        }
        if (allowed) device.permissionGranted = true
        val app = application ?: return
        Handler(Looper.getMainLooper()).post {
            app.dispatchRequestPermissionResult(
                requestCode,
                Bundle().apply { putBoolean(REPLY_ALLOWED, allowed) },
            )
        }
    }

    override fun checkSelfPermission(): Boolean = device.permissionGranted

    override fun shouldShowRequestPermissionRationale(): Boolean = false

    /** What the client sends first (transaction 18): the server replies through bindApplication. */
    override fun attachApplication(application: IShizukuApplication?, args: Bundle?) {
        this.application = application
        application?.bindApplication(
            Bundle().apply {
                putInt(REPLY_UID, SHELL_UID)
                putInt(REPLY_VERSION, SERVER_VERSION)
                putInt(REPLY_PATCH_VERSION, SERVER_PATCH_VERSION)
                putString(REPLY_SECONTEXT, SELINUX_CONTEXT)
                putBoolean(REPLY_PERMISSION_GRANTED, device.permissionGranted)
                putBoolean(REPLY_SHOULD_SHOW_RATIONALE, false)
            },
        )
    }

    override fun exit() = Unit

    override fun attachUserService(binder: IBinder?, options: Bundle?) = Unit

    override fun dispatchPackageChanged(intent: Intent?) = Unit

    override fun isHidden(uid: Int): Boolean = false

    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) =
        Unit

    override fun getFlagsForUid(uid: Int, mask: Int): Int = if (device.permissionGranted) FLAG_ALLOWED and mask else 0

    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) = Unit

    /** Runs `python3 stubs/device/device.py <cmd...>`; env entries are added to the inherited environment. */
    override fun newProcess(cmd: Array<String>?, env: Array<String>?, dir: String?): IRemoteProcess {
        if (!device.permissionGranted) throw SecurityException("Permission Denial: the app is not granted Shizuku")
        val command = requireNotNull(cmd) { "cmd is null" }
        val files = List(3) { File.createTempFile("shizuku-process", ".txt").apply { deleteOnExit() } }
        val (stdin, stdout, stderr) = files
        val builder = ProcessBuilder(listOf("python3", device.deviceScript.path) + command)
            .directory(dir?.let(::File) ?: device.repoRoot)
            .redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
            .redirectOutput(stdout)
            .redirectError(stderr)
        builder.environment().apply {
            put("TC_DEVICE", device.descriptionFile.path)
            device.helperClasspath?.let { put("TC_HELPER_CLASSPATH", it) }
            env?.forEach { entry -> entry.split('=', limit = 2).takeIf { it.size == 2 }?.let { put(it[0], it[1]) } }
        }
        return RemoteProcessStandIn(builder.start(), stdin, stdout, stderr)
    }

    companion object {
        const val SHELL_UID = 2000
        private const val SERVER_VERSION = 13
        private const val SERVER_PATCH_VERSION = 5
        private const val SELINUX_CONTEXT = "u:r:shell:s0"
        private const val FLAG_ALLOWED = 1 shl 1
        private const val REPLY_UID = "shizuku:attach-reply-uid"
        private const val REPLY_VERSION = "shizuku:attach-reply-version"
        private const val REPLY_PATCH_VERSION = "shizuku:attach-reply-patch-version"
        private const val REPLY_SECONTEXT = "shizuku:attach-reply-secontext"
        private const val REPLY_PERMISSION_GRANTED = "shizuku:attach-reply-permission-granted"
        private const val REPLY_SHOULD_SHOW_RATIONALE = "shizuku:attach-reply-should-show-request-permission-rationale"
        private const val REPLY_ALLOWED = "shizuku:request-permission-reply-allowed"
    }
}

/**
 * The server's IRemoteProcess for one device stand-in process: its output and error text go to
 * temp files, served (once the process has ended) as ParcelFileDescriptors opened on them.
 */
private class RemoteProcessStandIn(
    private val process: Process,
    private val stdin: File,
    private val stdout: File,
    private val stderr: File,
) : IRemoteProcess.Stub() {
    override fun getOutputStream(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(stdin, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_TRUNCATE)

    override fun getInputStream(): ParcelFileDescriptor = finishedFile(stdout)

    override fun getErrorStream(): ParcelFileDescriptor = finishedFile(stderr)

    override fun waitFor(): Int = process.waitFor()

    override fun exitValue(): Int = process.exitValue()

    override fun destroy() {
        process.destroyForcibly()
        // Streams already handed out stay readable: the files go, open descriptors keep them.
        listOf(stdin, stdout, stderr).forEach { it.delete() }
    }

    override fun alive(): Boolean = process.isAlive

    override fun waitForTimeout(timeout: Long, unit: String?): Boolean =
        process.waitFor(timeout, TimeUnit.valueOf(unit ?: TimeUnit.MILLISECONDS.name))

    private fun finishedFile(file: File): ParcelFileDescriptor {
        process.waitFor()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }
}
