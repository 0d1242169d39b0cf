/*
 * Applies a request to add or remove a custom package: it rejects forbidden names, then runs the
 * change under the caller's mutex, persists it, and emits an Added or Removed event only when
 * persisting reports success.
 */
package com.welrodex.telemetrycleaner.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import com.welrodex.telemetrycleaner.data.packagemanager.DhizukuBackend
import com.welrodex.telemetrycleaner.data.packagemanager.PackageDiagnostics
import com.welrodex.telemetrycleaner.data.packagemanager.PackageExecutor
import com.welrodex.telemetrycleaner.data.packagemanager.PackageFallback
import com.welrodex.telemetrycleaner.data.packagemanager.PackageFallbackResult
import com.welrodex.telemetrycleaner.data.packagemanager.PackageReading
import com.welrodex.telemetrycleaner.data.packagemanager.PackageShellResult
import com.welrodex.telemetrycleaner.data.packagemanager.RootPackageExecutor
import com.welrodex.telemetrycleaner.data.packagemanager.ShizukuPackageExecutor
import com.welrodex.telemetrycleaner.data.packagemanager.UserListScanException
import com.welrodex.telemetrycleaner.data.packagemanager.parseUsers
import com.welrodex.telemetrycleaner.data.packagemanager.readPackage
import com.welrodex.telemetrycleaner.data.packagemanager.readComponentPermissions
import com.welrodex.telemetrycleaner.data.packagemanager.toLookupResult
import com.welrodex.telemetrycleaner.data.packagemanager.PackageLookupResult
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rikka.shizuku.Shizuku
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun commitCustomPackageChange(
    mutex: Mutex,
    packageName: String,
    included: Boolean,
    persist: suspend (String, Boolean) -> Boolean,
    emitChange: suspend (CustomPackageChange) -> Unit,
): Boolean {
    // Built-in variants can never be changed; critical system packages can only be removed.
    if (
        (included && (packageName in PackageDirectory.variants || packageName in CriticalSystemPackages.names)) ||
        packageName in PackageDirectory.variants
    ) {
        return false
    }
    return mutex.withLock {
        // A caller cancelled while waiting for the lock stops here, before anything is written.
        coroutineContext.ensureActive()
        // Once started, persisting and announcing the change must not be interrupted.
        withContext(NonCancellable) {
            val saved = persist(packageName, included)
            if (saved) {
                emitChange(
                    if (included) CustomPackageChange.Added(packageName)
                    else CustomPackageChange.Removed(packageName)
                )
            }
            // Returns false when persist fails, and in that case no change is emitted.
            saved
        }
    }
}

/** Why action may not start on a package in state before (null: it may); userDisabled: a user froze it there. */
internal fun changeRefusal(action: PackageAction, before: PackageState, userDisabled: Boolean): ChangeFailure? = when {
    before == PackageState.UNKNOWN -> ChangeFailure.SpaceStateUnverified
    before == PackageState.HIDDEN -> ChangeFailure.HiddenByDeviceOwner
    action == PackageAction.RESTORE && before == PackageState.NOT_FOUND -> ChangeFailure.NoRestorableCopy
    action == PackageAction.RESTORE && before == PackageState.DISABLED && !userDisabled -> ChangeFailure.DisabledBySystem
    action == PackageAction.DISABLE && before != PackageState.INSTALLED -> ChangeFailure.NotEnabledInSpace
    !before.permits(action) && !(action == PackageAction.RESTORE && before == PackageState.DISABLED) ->
        ChangeFailure.StateUnchanged
    else -> null
}

/** An uninstall the package service refused: denied in that space when a user restriction forbids it. */
internal fun uninstallDenialFailure(output: String): ChangeFailure =
    if (output.contains("DELETE_FAILED_USER_RESTRICTED")) ChangeFailure.SpaceOperationDenied else ChangeFailure.OperationDenied

/**
 * Talks to the package service through the chosen backend. Instances are cheap (Koin builds one
 * per injection); the connection, the root session and the lock live in the companion, so every
 * instance sees the same backend.
 */
class CleanerRepository(private val context: Context) : KoinComponent {
    private val settings: CleanerSettings by inject()

    val connection: StateFlow<PrivilegeConnection> = connectionState.asStateFlow()

    /** Custom packages added or removed through setCustomPackage. */
    val customPackageChanges: SharedFlow<CustomPackageChange> = customChanges

    /**
     * Reads the saved backend and reports its state; root opens (or reuses) its su session. A ready
     * connection on that backend stays ready while it is probed, so running work never meets a
     * passing CONNECTING.
     */
    suspend fun refreshConnection() {
        val backend = settings.readPreferences().backend
        if (connectionState.value != PrivilegeConnection(backend, PrivilegeStatus.READY)) {
            connectionState.value = PrivilegeConnection(backend, PrivilegeStatus.CONNECTING)
        }
        connectionState.value = PrivilegeConnection(backend, withContext(Dispatchers.IO) { probe(backend) })
    }

    fun requestPermission() {
        when (connectionState.value.backend) {
            PrivilegeBackend.SHIZUKU -> Shizuku.requestPermission(SHIZUKU_REQUEST_CODE)
            PrivilegeBackend.ROOT -> Unit
        }
    }

    /** Saves the backend first; the connection then follows the saved choice. */
    suspend fun selectBackend(backend: PrivilegeBackend): Boolean {
        val saved = settings.setBackend(backend)
        if (saved) closeRoot()
        refreshConnection()
        return saved
    }

    suspend fun scan(): ScanSnapshot = withContext(Dispatchers.IO) {
        val executor = executor() ?: throw UserListScanException(PackageScanIssue.QUERY_FAILED)
        val users = readUsers(executor)
        val custom = settings.readPreferences().customPackageNames
        val names = PackageDirectory.variants.keys + custom
        val packages = names.mapNotNull { name ->
            coroutineContext.ensureActive()
            val entry = PackageDirectory.variants[name] ?: PackageEntry(name, name, emptySet())
            when (val reading = readPackage(executor, name, users.map { it.id })) {
                PackageReading.Missing -> null
                is PackageReading.Unavailable -> DetectedPackage(
                    entry = entry,
                    users = users.associate { it.id to PackageState.UNKNOWN },
                    scanIssues = users.associate { it.id to PackageScanIssue.QUERY_FAILED },
                )
                is PackageReading.Found -> {
                    val record = reading.record
                    DetectedPackage(
                        entry = entry,
                        users = record.users,
                        userDisabledIds = record.userDisabledIds,
                        scanIssues = users.filter { record.users[it.id] == PackageState.UNKNOWN }
                            .associate { it.id to PackageScanIssue.USER_STATE_MISSING },
                        hasVerifiedSystemIdentity = record.hasSystemCopy == true && record.hasVerifiedApk == true,
                        hasSystemCopy = record.hasSystemCopy,
                        versionName = record.versionName,
                        versionCode = record.versionCode,
                        apkPath = record.apkPath,
                        permissions = readComponentPermissions(
                            name, record, reading.block, reading.dump, context.packageManager,
                        ),
                    )
                }
            }
        }
        ScanSnapshot(currentUserId = Process.myUid() / PER_USER_RANGE, users = users, packages = packages)
    }

    /** Null when the package is absent; throws when the package service cannot tell. */
    suspend fun lookupPackage(packageName: String): PackageEntry? = withContext(Dispatchers.IO) {
        val executor = executor() ?: throw IOException("No backend connection")
        val users = readUsers(executor).map { it.id }
        when (readPackage(executor, packageName, users).toLookupResult()) {
            PackageLookupResult.Missing -> null
            PackageLookupResult.Unavailable -> throw IOException("Package state unavailable")
            is PackageLookupResult.Found -> PackageDirectory.variants[packageName]
                ?: PackageEntry(packageName, packageName, emptySet())
        }
    }

    suspend fun setCustomPackage(packageName: String, selected: Boolean): Boolean =
        commitCustomPackageChange(
            mutex = customPackageMutex,
            packageName = packageName,
            included = selected,
            persist = settings::setCustomPackage,
            emitChange = customChanges::emit,
        )

    /** The serial number the system gives userId now, or null when it has none. */
    fun userSerialNumber(userId: Int): Long? =
        context.getSystemService(UserManager::class.java)!!
            .getSerialNumberForUser(UserHandle.getUserHandleForUid(userId * PER_USER_RANGE))
            .takeIf { it >= 0 }

    fun denialContext(target: ChangeTarget): String =
        "Backend: ${connectionState.value.backend}\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n" +
            "Target: ${target.packageName} in space ${target.userId}\n"

    suspend fun changePackage(
        target: ChangeTarget,
        action: PackageAction,
        serializePackageChanges: Boolean,
        disableOnUninstallFailure: Boolean,
    ): ChangeOutcome = if (serializePackageChanges) {
        packageMutex.withLock { change(target, action, disableOnUninstallFailure) }
    } else {
        change(target, action, disableOnUninstallFailure)
    }

    private suspend fun change(
        target: ChangeTarget,
        action: PackageAction,
        disableOnUninstallFailure: Boolean,
    ): ChangeOutcome = withContext(Dispatchers.IO) {
        fun failed(failure: ChangeFailure, denialLog: String? = null) =
            ChangeOutcome(target = target, success = false, failure = failure, denialLog = denialLog)

        val executor = executor() ?: return@withContext failed(
            if (connectionState.value.backend == PrivilegeBackend.SHIZUKU) ChangeFailure.ShizukuDisconnected
            else ChangeFailure.SystemError("Root session unavailable"),
        )
        val name = target.packageName
        if (name in CriticalSystemPackages.names) return@withContext failed(ChangeFailure.ProtectedSystemPackage)
        val custom = name in settings.readPreferences().customPackageNames
        if (name !in PackageDirectory.variants && !custom) return@withContext failed(ChangeFailure.NotManaged)
        val users = runCatching { readUsers(executor) }.getOrNull()
            ?: return@withContext failed(ChangeFailure.SpaceStateUnverified)
        val space = users.firstOrNull { it.id == target.userId }
            ?: return@withContext failed(ChangeFailure.SpaceStateUnverified)
        val reading = readPackage(executor, name, users.map { it.id }) as? PackageReading.Found
            ?: return@withContext failed(ChangeFailure.StateUnverified)
        val record = reading.record
        if (!custom && (record.hasSystemCopy != true || record.hasVerifiedApk != true)) {
            return@withContext failed(ChangeFailure.SystemIdentityNotVerified)
        }
        val before = record.users[space.id] ?: PackageState.UNKNOWN
        changeRefusal(action, before, userDisabled = space.id in record.userDisabledIds)
            ?.let { return@withContext failed(it) }
        val startedAt = System.currentTimeMillis()
        val user = space.id.toString()
        val command = when (action) {
            PackageAction.UNINSTALL -> listOf("uninstall", "-k", "--user", user, name)
            PackageAction.DISABLE -> listOf("disable-user", "--user", user, name)
            PackageAction.RESTORE ->
                if (before == PackageState.DISABLED) listOf("enable", "--user", user, name)
                else listOf("install-existing", "--user", user, name)
        }
        val attempt = runCatching { executor.execute(command) }
        val after = stateOf(executor, name, users, space.id)
        val succeeded = { state: PackageState? ->
            when (action) {
                PackageAction.UNINSTALL -> state == PackageState.RESTORABLE || state == PackageState.NOT_FOUND
                PackageAction.DISABLE -> state == PackageState.DISABLED || state == PackageState.HIDDEN
                PackageAction.RESTORE -> state == PackageState.INSTALLED
            }
        }
        if (succeeded(after)) {
            return@withContext ChangeOutcome(target, success = true, hiddenInstead = after == PackageState.HIDDEN)
        }
        attempt.exceptionOrNull()?.let { return@withContext failed(ChangeFailure.SystemError(it.message ?: it.toString())) }
        if (after == null) return@withContext failed(ChangeFailure.PostChangeStateUnverified)
        if (action != PackageAction.UNINSTALL) return@withContext failed(ChangeFailure.StateUnchanged)

        // The package service refused the uninstall: try the helper, then report the denial.
        val fallback = if (connectionState.value.backend == PrivilegeBackend.SHIZUKU) {
            PackageFallback.uninstall(context.applicationInfo.sourceDir, name, space.id, record.versionCode?.toInt() ?: -1)
        } else {
            null
        }
        val afterFallback = if (fallback?.submitted == true) stateOf(executor, name, users, space.id) else after
        if (succeeded(afterFallback)) return@withContext ChangeOutcome(target, success = true)
        // With the Dhizuku enhancement on, Dhizuku (device owner) tries next.
        val dhizuku = if (settings.readPreferences().dhizukuEnhancement) {
            DhizukuBackend.uninstall(context, name, space.id)
        } else {
            null
        }
        val afterDhizuku = if (dhizuku?.submitted == true) stateOf(executor, name, users, space.id) else afterFallback
        if (succeeded(afterDhizuku)) return@withContext ChangeOutcome(target, success = true)
        if (disableOnUninstallFailure && before == PackageState.INSTALLED) {
            executor.execute(listOf("disable-user", "--user", user, name))
        }
        failed(
            failure = uninstallDenialFailure(attempt.getOrNull()?.output.orEmpty()),
            denialLog = PackageDiagnostics.uninstallDenial(
                executor, target, record, before, after, startedAt, attempt, fallback, dhizukuUninstall = dhizuku,
            ),
        )
    }

    private fun stateOf(executor: PackageExecutor, name: String, users: List<AndroidUser>, userId: Int): PackageState? =
        when (val reading = runCatching { readPackage(executor, name, users.map { it.id }) }.getOrNull()) {
            PackageReading.Missing -> PackageState.NOT_FOUND
            is PackageReading.Found -> reading.record.users[userId]
            else -> null
        }

    private fun readUsers(executor: PackageExecutor): List<AndroidUser> =
        parseUsers(executor.execute(listOf("list", "users"))).map { (id, name) ->
            AndroidUser(id = id, name = name, serialNumber = userSerialNumber(id))
        }

    private fun probe(backend: PrivilegeBackend): PrivilegeStatus = when (backend) {
        PrivilegeBackend.SHIZUKU -> when {
            !Shizuku.pingBinder() -> if (isInstalled(SHIZUKU_PACKAGE)) PrivilegeStatus.STOPPED else PrivilegeStatus.MISSING
            else -> liveShizukuStatus()
        }
        PrivilegeBackend.ROOT -> openRoot()
    }

    private fun isInstalled(packageName: String): Boolean =
        runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess

    private fun executor(): PackageExecutor? {
        val current = connectionState.value
        if (current.status != PrivilegeStatus.READY) return null
        return when (current.backend) {
            PrivilegeBackend.SHIZUKU -> if (Shizuku.pingBinder()) ShizukuPackageExecutor else null
            PrivilegeBackend.ROOT -> rootExecutor?.takeIf { it.isAlive }
        }
    }

    companion object {
        val packageMutex = Mutex()
        private val customPackageMutex = Mutex()
        private val customChanges = MutableSharedFlow<CustomPackageChange>(extraBufferCapacity = 16)
        private val connectionState = MutableStateFlow(
            PrivilegeConnection(PrivilegeBackend.SHIZUKU, PrivilegeStatus.CONNECTING),
        )
        private var rootExecutor: RootPackageExecutor? = null
        private const val PER_USER_RANGE = 100_000
        private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"
        const val SHIZUKU_REQUEST_CODE = 7

        init {
            // Shizuku delivers its binder and the user's answer through these listeners.
            Shizuku.addBinderReceivedListenerSticky { markShizukuChanged() }
            Shizuku.addBinderDeadListener { markShizukuChanged() }
            Shizuku.addRequestPermissionResultListener { _, _ -> markShizukuChanged() }
        }

        /** A binder that arrives, dies or gets permission changes the Shizuku status at once. */
        private fun markShizukuChanged() {
            if (connectionState.value.backend == PrivilegeBackend.SHIZUKU) {
                connectionState.value = PrivilegeConnection(
                    PrivilegeBackend.SHIZUKU,
                    if (Shizuku.pingBinder()) liveShizukuStatus() else PrivilegeStatus.STOPPED,
                )
            }
        }

        private fun liveShizukuStatus(): PrivilegeStatus = when {
            Shizuku.isPreV11() -> PrivilegeStatus.ERROR
            Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED -> PrivilegeStatus.READY
            else -> PrivilegeStatus.PERMISSION_REQUIRED
        }

        @Synchronized
        private fun openRoot(): PrivilegeStatus {
            rootExecutor?.takeIf { it.isAlive }?.let { return PrivilegeStatus.READY }
            return try {
                rootExecutor = RootPackageExecutor.open()
                PrivilegeStatus.READY
            } catch (_: IOException) {
                PrivilegeStatus.MISSING
            } catch (_: IllegalStateException) {
                PrivilegeStatus.PERMISSION_REQUIRED
            } catch (_: Exception) {
                PrivilegeStatus.ERROR
            }
        }

        @Synchronized
        private fun closeRoot() {
            rootExecutor?.close()
            rootExecutor = null
        }
    }
}
