/*
 * Sample values for the previews: a main space and an app clone space, two built-in packages from
 * the directory, and a scanned cleaner state built from them. Nothing here reaches a device.
 */
package com.welrodex.telemetrycleaner.ui.preview

import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.PackageEntry
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState

internal val owner = AndroidUser(id = 0, name = "Owner", serialNumber = 0L)
internal val clone = AndroidUser(id = 999, name = "system_clone", serialNumber = 11L)

internal val unicom: PackageEntry = PackageDirectory.variants.getValue("com.mobiletools.systemhelper")
internal val telecom: PackageEntry = PackageDirectory.variants.getValue("com.oppo.ctautoregist")

/**
 * A verified system package with the given state in the owner and clone spaces.
 */
internal fun samplePackage(
    entry: PackageEntry,
    ownerState: PackageState,
    cloneState: PackageState,
) = DetectedPackage(
    entry = entry,
    users = mapOf(owner.id to ownerState, clone.id to cloneState),
    hasVerifiedSystemIdentity = true,
    hasSystemCopy = true,
    versionName = "1.0.3",
    versionCode = 103L,
    apkPath = "/system/app/${entry.displayName}/${entry.displayName}.apk",
)

/**
 * A connected state after a scan of both spaces that found packages, with the owner space
 * selected.
 */
internal fun scannedState(vararg packages: DetectedPackage) = CleanerState(
    connection = PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.READY),
    snapshot = ScanSnapshot(
        currentUserId = owner.id,
        users = listOf(owner, clone),
        packages = packages.toList(),
    ),
    selectedUserIds = setOf(owner.id),
)

internal val scan: CleanerState = scannedState(
    samplePackage(unicom, PackageState.INSTALLED, PackageState.INSTALLED),
    samplePackage(telecom, PackageState.INSTALLED, PackageState.NOT_FOUND),
)
