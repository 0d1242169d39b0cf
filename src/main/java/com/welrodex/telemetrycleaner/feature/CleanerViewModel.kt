/*
 * Runs the cleaner screen: every intent and every result goes through CleanerReducer, and the
 * effects it returns are carried out here against the repository and the settings.
 */
package com.welrodex.telemetrycleaner.feature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.CustomPackageChange
import com.welrodex.telemetrycleaner.data.changeTargets
import com.welrodex.telemetrycleaner.data.packagemanager.UserListScanException
import com.welrodex.telemetrycleaner.data.PackageScanIssue
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerEffect
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerError
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerMessage
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerReducer
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The context registers and unregisters the package receiver, so the same instance is used for
 * both.
 */
class CleanerViewModel(
    private val context: Context,
    private val repository: CleanerRepository,
    private val settings: CleanerSettings,
) : ViewModel() {
    /**
     * State is replaced only inside dispatch, always with the reducer's output.
     */
    private val mutableState = MutableStateFlow(CleanerState())
    val state: StateFlow<CleanerState> = mutableState.asStateFlow()

    /**
     * Passed through from settings; dispatch does not read it.
     */
    val preferences = settings.preferences

    /** Installs, removals and changes by anyone else make the list out of date. */
    private val packageReceiver = object : BroadcastReceiver() {
        // Every add, removal or change of any package on the device turns into PackagesChanged.
        override fun onReceive(context: Context, intent: Intent) = dispatch(CleanerMessage.PackagesChanged)
    }

    init {
        // Each connection emission, including later ones, is fed to the reducer.
        viewModelScope.launch {
            repository.connection.collect { connection -> dispatch(CleanerMessage.ConnectionChanged(connection)) }
        }
        viewModelScope.launch {
            // An added custom package is handled like any package change. A removal carries the
            // name, so the reducer can deal with that package.
            repository.customPackageChanges.collect { change ->
                dispatch(
                    when (change) {
                        is CustomPackageChange.Added -> CleanerMessage.PackagesChanged
                        is CustomPackageChange.Removed -> CleanerMessage.CustomPackageRemoved(change.packageName)
                    },
                )
            }
        }
        // Asks for one connection check at start; the result arrives through the connection flow
        // above, not from this call.
        viewModelScope.launch { repository.refreshConnection() }
        // Package broadcasts are delivered only when the filter names the "package" data scheme.
        // The receiver stays registered from here until onCleared.
        context.registerReceiver(
            packageReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_CHANGED)
                addDataScheme("package")
            },
        )
    }

    fun onIntent(intent: CleanerIntent) = dispatch(CleanerMessage.Intent(intent))

    /**
     * The state is not touched here; it changes once the repository reports the removal through
     * customPackageChanges.
     */
    fun removeCustomPackage(packageName: String) {
        viewModelScope.launch { repository.setCustomPackage(packageName, false) }
    }

    /**
     * Synchronized, so each read-reduce-store step runs whole. Two messages therefore cannot start
     * from the same old state and lose one result.
     */
    @Synchronized
    private fun dispatch(message: CleanerMessage) {
        // The reducer only computes: a new state, the effects to run, and possibly a space
        // selection to save.
        val transition = CleanerReducer.reduce(mutableState.value, message)
        mutableState.value = transition.state
        // A non-null serialNumbers means the reducer changed the space selection, which is then
        // persisted in the background.
        transition.serialNumbers?.let { serials -> viewModelScope.launch { settings.setSelectedSpaces(serials) } }
        // Effects start after the new state is stored. Each runs in its own coroutine, so dispatch
        // never waits for one.
        transition.effects.forEach(::run)
    }

    private fun run(effect: CleanerEffect) {
        viewModelScope.launch {
            when (effect) {
                CleanerEffect.RequestPermission -> {
                    repository.requestPermission()
                    // Refreshing after the request lets a newly granted permission reach the state
                    // through the connection flow.
                    repository.refreshConnection()
                }
                CleanerEffect.RefreshConnection -> repository.refreshConnection()
                is CleanerEffect.SelectBackend -> {
                    val saved = repository.selectBackend(effect.backend)
                    // The reducer gets the connection as read after the switch, plus whether the
                    // choice was saved.
                    dispatch(CleanerMessage.BackendSelectionFinished(repository.connection.value, saved))
                }
                is CleanerEffect.Scan -> dispatch(
                    try {
                        // The result carries the Scan effect's workId, so the reducer can match it
                        // to the current scan. Preferences are read after the scan finishes.
                        val snapshot = repository.scan()
                        CleanerMessage.ScanFinished(effect.workId, snapshot, settings.readPreferences())
                    } catch (cancellation: CancellationException) {
                        // Rethrown so that cancelling viewModelScope is not reported as a failed
                        // scan.
                        throw cancellation
                    } catch (failure: UserListScanException) {
                        // A failure to list spaces is mapped to the matching specific error; any
                        // other exception gives SCAN_FAILED.
                        CleanerMessage.ScanFailed(effect.workId, failure.issue.toError())
                    } catch (_: Exception) {
                        CleanerMessage.ScanFailed(effect.workId, CleanerError.SCAN_FAILED)
                    },
                )
                is CleanerEffect.Change -> {
                    // Null marks that the whole request threw, as opposed to per-target failures
                    // reported inside the outcomes.
                    val outcomes = try {
                        coroutineScope {
                            // coroutineScope returns only after every child coroutine that
                            // changeTargets starts in it has finished, so the outcomes are
                            // complete.
                            repository.changeTargets(this, effect.request.targets, effect.request.action, disableOnUninstallFailure = false)
                        }
                    } catch (cancellation: CancellationException) {
                        throw cancellation
                    } catch (_: Exception) {
                        null
                    }
                    // ChangeFinished is always sent. When the request threw, it carries empty
                    // outcomes and requestFailed set to true.
                    dispatch(
                        CleanerMessage.ChangeFinished(
                            id = effect.id,
                            action = effect.request.action,
                            outcomes = outcomes.orEmpty(),
                            requestFailed = outcomes == null,
                        ),
                    )
                }
            }
        }
    }

    override fun onCleared() {
        // Matches the registration in init. Coroutines in viewModelScope are cancelled by
        // ViewModel itself.
        context.unregisterReceiver(packageReceiver)
    }

    /**
     * Each PackageScanIssue value maps to its own CleanerError.
     */
    private fun PackageScanIssue.toError(): CleanerError = when (this) {
        PackageScanIssue.QUERY_FAILED -> CleanerError.SCAN_SPACE_QUERY_FAILED
        PackageScanIssue.PERMISSION_DENIED -> CleanerError.SCAN_SPACE_PERMISSION_DENIED
        PackageScanIssue.UNRECOGNIZED_RESPONSE -> CleanerError.SCAN_SPACE_RESPONSE_INVALID
        PackageScanIssue.USER_STATE_MISSING -> CleanerError.SCAN_CURRENT_SPACE_MISSING
    }
}
