package com.welrodex.telemetrycleaner.data

/**
 * A null state permits no action.
 */
fun PackageState?.permits(action: PackageAction): Boolean = when (action) {
    PackageAction.UNINSTALL -> this == PackageState.INSTALLED || this == PackageState.DISABLED
    PackageAction.RESTORE -> this == PackageState.RESTORABLE
}
