/*
 * The auto cleanup: a foreground service that waits for the chosen backend, then every interval
 * scans, takes the spaces auto cleanup may act in, uninstalls the known registration packages
 * that came back there, and records each removal and each check in the history.
 */
package com.welrodex.telemetrycleaner.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.AutoCleanupHistoryStore
import com.welrodex.telemetrycleaner.data.ChangeTarget
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.PackageAction
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.changeTargets
import com.welrodex.telemetrycleaner.data.isAutoCleanupAllowed
import com.welrodex.telemetrycleaner.data.permits
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheck
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupStatus
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import com.welrodex.telemetrycleaner.data.preferences.label
import com.welrodex.telemetrycleaner.data.recordAutoCleanupRemoval
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class AutoCleanupService : Service() {
    private val settings: CleanerSettings by inject()
    private val historyStore: AutoCleanupHistoryStore by inject()
    private val repository: CleanerRepository by inject()
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope. Main.immediate runs the
     * loop and the stop request on the main thread, and onDestroy cancels everything launched
     * here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * This holds the running monitor loop, so repeated start commands do not launch a second loop
     * while one is still active.
     */
    private var loop: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.auto_cleanup_channel), NotificationManager.IMPORTANCE_LOW),
        )
        // The service is promoted to the foreground in onCreate, before any work is done. start()
        // uses startForegroundService, which expects this call soon after.
        startForeground(NOTIFICATION_ID, notification(AutoCleanupStatus.STARTING))
        show(AutoCleanupStatus.STARTING)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            // Disabling the setting before stopSelf means a sticky restart later runs monitor,
            // reads autoCleanupEnabled as false and stops again at once.
            scope.launch {
                settings.setAutoCleanupEnabled(false)
                stopSelf()
            }
        } else if (loop?.isActive != true) {
            loop = scope.launch { monitor() }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance then starts a fresh loop through this method.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope ends the loop and any check in progress. The status flow lives in
        // the companion object and outlives this instance, so it is reset to OFF by hand.
        scope.cancel()
        mutableStatus.value = AutoCleanupStatus.OFF
        super.onDestroy()
    }

    private suspend fun monitor() {
        while (scope.isActive) {
            // Preferences are read again on every pass, so a change to the enabled flag or the
            // interval takes effect at the next pass.
            val preferences = settings.readPreferences()
            if (!preferences.autoCleanupEnabled) {
                stopSelf()
                return
            }
            // The connection is refreshed before its value is read, so the READY test sees the
            // current state rather than one from the previous pass.
            repository.refreshConnection()
            val connection = repository.connection.value
            if (connection.status == PrivilegeStatus.READY) {
                // CHECKING is shown first, then replaced by the status that check returns once it
                // finishes.
                show(AutoCleanupStatus.CHECKING)
                show(check())
            } else {
                show(
                    if (connection.backend == PrivilegeBackend.ROOT) AutoCleanupStatus.WAITING_FOR_ROOT
                    else AutoCleanupStatus.WAITING_FOR_SHIZUKU,
                )
            }
            // The interval is given in minutes, and the Long constant makes the product a Long.
            // For example, 15 minutes gives 900000 ms between passes.
            delay(preferences.autoCleanupIntervalMinutes * 60_000L)
        }
    }

    /** One check: what it removed goes into the history, then the check itself. */
    private suspend fun check(): AutoCleanupStatus {
        val checkStatus = try {
            val snapshot = repository.scan()
            // Only users that isAutoCleanupAllowed accepts take part. If none are accepted,
            // nothing is uninstalled and the check is recorded as NO_SPACES.
            val allowed = snapshot.users.filter { user ->
                repository.isAutoCleanupAllowed(user, scope.coroutineContext, settings, snapshot, Ref.ObjectRef(), Ref.BooleanRef())
            }
            if (allowed.isEmpty()) {
                AutoCleanupCheckStatus.NO_SPACES
            } else {
                // Each listed package becomes one target per allowed user whose entry permits
                // UNINSTALL. For example, with users 0 and 10 allowed and the package permitting
                // uninstall only for user 0, the result is the single target (package, 0).
                val targets = snapshot.packages
                    .filter { it.entry.packageName in PackageDirectory.autoCleanupNames }
                    .flatMap { pkg ->
                        allowed.filter { pkg.users[it.id].permits(PackageAction.UNINSTALL) }
                            .map { ChangeTarget(pkg.entry.packageName, it.id) }
                    }
                val outcomes = repository.changeTargets(scope, targets, PackageAction.UNINSTALL, disableOnUninstallFailure = false)
                outcomes.forEach { outcome ->
                    historyStore.recordAutoCleanupRemoval(outcome.target, allowed.first { it.id == outcome.target.userId }, outcome)
                }
                // all returns true for an empty list, so a pass with no targets counts as
                // COMPLETE.
                if (outcomes.all { it.success }) AutoCleanupCheckStatus.COMPLETE else AutoCleanupCheckStatus.INCOMPLETE
            }
        } catch (cancellation: CancellationException) {
            // A cancelled coroutine cannot write to DataStore: the interrupted check is recorded outside it.
            withContext(NonCancellable) {
                historyStore.recordCheck(AutoCleanupCheck(AutoCleanupCheckStatus.INTERRUPTED, System.currentTimeMillis()))
            }
            // The cancellation is rethrown after it is recorded, so the loop and the scope still
            // stop.
            throw cancellation
        } catch (_: Exception) {
            historyStore.recordCheck(AutoCleanupCheck(AutoCleanupCheckStatus.INTERRUPTED, System.currentTimeMillis()))
            return AutoCleanupStatus.CHECK_FAILED
        }
        historyStore.recordCheck(AutoCleanupCheck(checkStatus, System.currentTimeMillis()))
        // INCOMPLETE falls through to CHECK_FAILED, so a pass with any failed removal shows the
        // same status as a pass that threw.
        return when (checkStatus) {
            AutoCleanupCheckStatus.NO_SPACES -> AutoCleanupStatus.NO_SPACES
            AutoCleanupCheckStatus.COMPLETE -> AutoCleanupStatus.MONITORING
            else -> AutoCleanupStatus.CHECK_FAILED
        }
    }

    /**
     * This updates the shared status flow and the ongoing notification together, so both always
     * show the same status.
     */
    private fun show(status: AutoCleanupStatus) {
        mutableStatus.value = status
        getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, notification(status))
    }

    private fun notification(status: AutoCleanupStatus): Notification {
        // Every notification builds the same stop PendingIntent, with request code 0 and the
        // ACTION_STOP intent. Pressing it sends onStartCommand down its stop branch.
        val stop = PendingIntent.getService(
            this,
            0,
            Intent(this, AutoCleanupService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.auto_cleanup_notification_title))
            .setContentText(getString(status.label()))
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, getString(R.string.auto_cleanup_stop), stop).build())
            .build()
    }

    companion object {
        const val CHANNEL_ID = "auto_cleanup_channel"
        const val ACTION_STOP = "com.welrodex.telemetrycleaner.action.STOP_AUTO_CLEANUP"
        private const val NOTIFICATION_ID = 1

        /**
         * The status is kept in the companion object and onBind returns null, so observers read
         * this flow rather than binding to the service.
         */
        private val mutableStatus = MutableStateFlow(AutoCleanupStatus.OFF)
        val status: StateFlow<AutoCleanupStatus> = mutableStatus.asStateFlow()

        fun start(context: Context) {
            context.startForegroundService(Intent(context, AutoCleanupService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AutoCleanupService::class.java))
        }
    }
}
