/*
 * Starts a remote process through Shizuku by calling its declared newProcess method reflectively
 * with the given command.
 */
package com.welrodex.telemetrycleaner.data

import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuRemoteProcess

internal fun startShizukuProcess(command: Array<String>): ShizukuRemoteProcess {
    val method = Shizuku::class.java.getDeclaredMethod(
        "newProcess",
        Array<String>::class.java,
        Array<String>::class.java,
        String::class.java
    ).apply { isAccessible = true }

    // The call is static, and the environment and working directory are left null.
    return method.invoke(null, command, null, null) as ShizukuRemoteProcess
}
