/*
 * Maps a package reading to a lookup result: any user state that shows the package makes it Found,
 * and anything not proven absent becomes Unavailable.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.PackageState

internal fun PackageReading.toLookupResult(): PackageLookupResult =
    when (this) {
        PackageReading.Missing -> PackageLookupResult.Missing
        is PackageReading.Unavailable -> PackageLookupResult.Unavailable
        is PackageReading.Found -> when {
            record.users.values.any {
                it == PackageState.INSTALLED || it == PackageState.DISABLED ||
                    it == PackageState.HIDDEN || it == PackageState.RESTORABLE
            } -> PackageLookupResult.Found(record)
            // Empty users never reach Missing here; they fall through to Unavailable, as does a
            // null hasVerifiedApk.
            record.hasVerifiedApk == false && record.users.isNotEmpty() &&
                record.users.values.all { it == PackageState.NOT_FOUND } ->
                PackageLookupResult.Missing
            else -> PackageLookupResult.Unavailable
        }
    }
