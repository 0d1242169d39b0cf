/*
 * Defines the values the cleaner passes around: package states and actions, privilege backend
 * status, what a scan found for a package in each user space, per-target change outcomes with
 * typed failure reasons, and release-check results. Two functions turn scan data into decisions.
 * permits says whether an action fits a package's state in one space, and losesApkOnUninstall says
 * whether removing it from some spaces leaves no copy anywhere. CriticalSystemPackages and
 * isExactPackageName screen names for custom packages. ReleaseVersion orders versions by their
 * numbers alone.
 */
package com.welrodex.telemetrycleaner.data

/**
 * A null state never equals a listed state, so it permits nothing. HIDDEN, NOT_FOUND and UNKNOWN
 * permit nothing either, and an already DISABLED package cannot be disabled again.
 */
fun PackageState?.permits(action: PackageAction): Boolean = when (action) {
    PackageAction.UNINSTALL -> this == PackageState.INSTALLED || this == PackageState.DISABLED
    PackageAction.RESTORE -> this == PackageState.RESTORABLE
    PackageAction.DISABLE -> this == PackageState.INSTALLED
}

enum class PackageState { INSTALLED, DISABLED, HIDDEN, RESTORABLE, NOT_FOUND, UNKNOWN }

enum class PackageAction { UNINSTALL, RESTORE, DISABLE }

enum class PrivilegeBackend { SHIZUKU, ROOT }

enum class PrivilegeStatus { READY, STOPPED, CONNECTING, PERMISSION_REQUIRED, MISSING, ERROR }

data class PrivilegeConnection(val backend: PrivilegeBackend, val status: PrivilegeStatus)

enum class DhizukuStatus { PERMISSION_REQUIRED, INACTIVE, MISSING, ERROR, READY }

enum class Carrier { UNICOM, TELECOM, MOBILE }

enum class PackageFamily { CROSS_VENDOR, COLOR_OS, XIAOMI, VIVO, HUAWEI, HONOR, FLYME, NUBIA }

enum class PackageScanIssue { QUERY_FAILED, PERMISSION_DENIED, UNRECOGNIZED_RESPONSE, USER_STATE_MISSING }

/** Declared in display order: dangerous first, then privileged, then signature. */
enum class PermissionProtection { DANGEROUS, PRIVILEGED, SIGNATURE, OTHER, UNKNOWN }

/** One requested permission and its grant state in each space that has the package. */
data class ComponentPermission(
    val name: String,
    val label: String?,
    val protection: PermissionProtection,
    val grants: Map<Int, Boolean>,
)

/** A user space; the serial number tells a recreated space from the one that had its id. */
data class AndroidUser(val id: Int, val name: String, val serialNumber: Long?)

data class PackageEntry(val packageName: String, val displayName: String, val carriers: Set<Carrier>)

/**
 * In losesApkOnUninstall, a null hasSystemCopy (unknown) counts as no system copy, and NOT_FOUND
 * or UNKNOWN in another space does not count as holding the APK. For example, with users {0:
 * INSTALLED, 10: HIDDEN}, uninstalling for {0} gives false because space 10 still holds it; with
 * 10 NOT_FOUND it gives true.
 */
data class DetectedPackage(
    val entry: PackageEntry,
    val users: Map<Int, PackageState>,
    val userDisabledIds: Set<Int> = emptySet(),
    val scanIssues: Map<Int, PackageScanIssue> = emptyMap(),
    val hasVerifiedSystemIdentity: Boolean = false,
    val hasSystemCopy: Boolean? = null,
    val versionName: String? = null,
    val versionCode: Long? = null,
    val apkPath: String? = null,
    val permissions: List<ComponentPermission>? = null,
) {
    /**
     * True when no copy of the APK would be left after uninstalling it for userIds: it is not a
     * system package and no other space still holds it.
     */
    fun losesApkOnUninstall(userIds: Set<Int>): Boolean =
        hasSystemCopy != true && users.none { (userId, state) ->
            userId !in userIds && (state == PackageState.INSTALLED || state == PackageState.DISABLED ||
                state == PackageState.HIDDEN || state == PackageState.RESTORABLE)
        }
}

/**
 * One package in one user space: the unit a change is applied to and reported for.
 */
data class ChangeTarget(val packageName: String, val userId: Int)

data class ChangeOutcome(
    val target: ChangeTarget,
    val success: Boolean,
    val failure: ChangeFailure? = null,
    val hiddenInstead: Boolean = false,
    val denialLog: String? = null,
)

/**
 * Only SystemError carries a detail text. Every other reason is a singleton object, so it is
 * matched by identity.
 */
sealed class ChangeFailure {
    class SystemError(val detail: String) : ChangeFailure()
    object NotManaged : ChangeFailure()
    object ProtectedSystemPackage : ChangeFailure()
    object ShizukuDisconnected : ChangeFailure()
    object SpaceOperationDenied : ChangeFailure()
    object StateUnverified : ChangeFailure()
    object IdentityUnverified : ChangeFailure()
    object SystemIdentityNotVerified : ChangeFailure()
    object SpaceStateUnverified : ChangeFailure()
    object DisabledBySystem : ChangeFailure()
    object HiddenByDeviceOwner : ChangeFailure()
    object NotEnabledInSpace : ChangeFailure()
    object NoRestorableCopy : ChangeFailure()
    object PostChangeStateUnverified : ChangeFailure()
    object OperationDenied : ChangeFailure()
    object StateUnchanged : ChangeFailure()
}

sealed class CustomPackageChange {
    data class Added(val packageName: String) : CustomPackageChange()
    data class Removed(val packageName: String) : CustomPackageChange()
}

/** Packages the device cannot run without; they may never be added as custom packages. */
object CriticalSystemPackages {
    /**
     * Membership is an exact, case-sensitive string match, and the set includes this app's own
     * package.
     */
    val names: Set<String> = setOf(
        "android",
        "com.android.systemui",
        "com.android.settings",
        "com.android.phone",
        "com.android.shell",
        "com.android.providers.settings",
        "com.android.providers.telephony",
        "com.android.packageinstaller",
        "com.google.android.packageinstaller",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller",
        "com.android.vending",
        "com.google.android.gms",
        "moe.shizuku.privileged.api",
        "com.welrodex.telemetrycleaner",
    )
}

/**
 * Each segment starts with a letter and continues with letters, digits or underscores.
 * "com.example" matches, while "com", "com..x", "1com.x" and "my-app.x" do not.
 */
private val exactPackageName = Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")

/** A full Java-style package name with at least two segments, nothing else around it. */
fun String.isExactPackageName(): Boolean = exactPackageName.matches(this)

sealed class ReleaseCheckResult {
    class UpdateAvailable(val version: String, val releaseUrl: String) : ReleaseCheckResult()
    class UpToDate(val version: String) : ReleaseCheckResult()
    object NoRelease : ReleaseCheckResult()
    object Failed : ReleaseCheckResult()
}

/**
 * compareTo ignores stable, so 1.2.0 and 1.2.0-beta compare as equal even though equals tells them
 * apart.
 */
data class ReleaseVersion(val major: Int, val minor: Int, val patch: Int, val stable: Boolean) :
    Comparable<ReleaseVersion> {
    override fun compareTo(other: ReleaseVersion): Int =
        compareValuesBy(this, other, ReleaseVersion::major, ReleaseVersion::minor, ReleaseVersion::patch)
}
