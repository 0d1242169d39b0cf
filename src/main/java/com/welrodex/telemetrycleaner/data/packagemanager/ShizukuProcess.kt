/*
 * Starts a Shizuku remote process for the command by reflectively invoking Shizuku's static
 * newProcess method, made accessible first, with null for its other two arguments.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuRemoteProcess

fun startShizukuProcess(command: Array<String>): ShizukuRemoteProcess {
    val newProcess = Shizuku::class.java.getDeclaredMethod(
        "newProcess",
        Array<String>::class.java,
        Array<String>::class.java,
        String::class.java,
    )
    newProcess.isAccessible = true
    return newProcess.invoke(null, command, null, null) as ShizukuRemoteProcess
}
