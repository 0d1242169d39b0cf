/*
 * Holds one scan's current user, users and detected packages, and turns a requested action into
 * per-user change targets by filtering packages and then checking each selected user's package
 * state.
 */
package com.welrodex.telemetrycleaner.data

data class ScanSnapshot(
    val currentUserId: Int,
    val users: List<AndroidUser>,
    val packages: List<DetectedPackage>
) {
    internal fun targetsFor(
        action: PackageAction,
        selectedUserIds: Set<Int>,
        packageNames: Set<String>? = null,
        requireVerifiedSystemIdentity: Boolean = true,
        includeDisabledForUninstall: Boolean = true
    ): List<ChangeTarget> =
        packages
            .filter { packageNames == null || it.entry.packageName in packageNames }
            .filter { !requireVerifiedSystemIdentity || it.hasVerifiedSystemIdentity }
            .flatMap { pkg ->
                selectedUserIds.mapNotNull { userId ->
                    val state = pkg.users[userId]
                    val permitted = when (action) {
                        // When includeDisabledForUninstall is false, a package that is DISABLED
                        // for this user is skipped, even if permits allows uninstalling it.
                        PackageAction.UNINSTALL ->
                            state.permits(action) &&
                                (includeDisabledForUninstall || state != PackageState.DISABLED)

                        // RESTORE also accepts a DISABLED state when this user is in
                        // pkg.userDisabledIds, even if permits refuses it.
                        PackageAction.RESTORE ->
                            state.permits(action) ||
                                (state == PackageState.DISABLED && userId in pkg.userDisabledIds)

                        PackageAction.DISABLE -> state.permits(action)
                    }
                    // For example, two matching packages and selected users {0, 10} give at most
                    // four targets, one for each permitted package and user pair.
                    if (permitted) {
                        ChangeTarget(pkg.entry.packageName, userId)
                    } else {
                        null
                    }
                }
            }
}
