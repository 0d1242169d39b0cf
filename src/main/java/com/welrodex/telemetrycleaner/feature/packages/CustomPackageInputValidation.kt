/*
 * Checks a package name typed by the user before it is added as a custom package. It returns the
 * first reason to reject it, or null when it may be added.
 */
package com.welrodex.telemetrycleaner.feature.packages

import com.welrodex.telemetrycleaner.data.CriticalSystemPackages
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.isExactPackageName

internal fun validateCustomPackageInput(rawInput: String, existingCustomNames: Set<String>): AddCustomPackageStatus? {
    // Surrounding whitespace is dropped first, so " com.example.app " is checked as
    // "com.example.app".
    val packageName = rawInput.trim()
    if (!packageName.isExactPackageName()) return AddCustomPackageStatus.InvalidFormat
    // The order of branches sets priority, so a name that is both critical and bundled reports
    // CriticalPackage.
    return when {
        packageName in CriticalSystemPackages.names -> AddCustomPackageStatus.CriticalPackage
        packageName in PackageDirectory.variants -> AddCustomPackageStatus.AlreadyBundled
        packageName in existingCustomNames -> AddCustomPackageStatus.AlreadyAdded
        else -> null
    }
}
