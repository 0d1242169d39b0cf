/*
 * The app's one activity: it applies the saved theme palette and shows the cleaner screen, or the
 * settings, package directory or auto cleanup history screen that the user opened from it.
 */
package com.welrodex.telemetrycleaner

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welrodex.telemetrycleaner.data.AutoCleanupHistoryStore
import com.welrodex.telemetrycleaner.data.ReleaseCheckResult
import com.welrodex.telemetrycleaner.data.checkLatestRelease
import com.welrodex.telemetrycleaner.data.packagemanager.DhizukuBackend
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupHistory
import com.welrodex.telemetrycleaner.data.preferences.CleanerPreferences
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import com.welrodex.telemetrycleaner.feature.CleanerViewModel
import com.welrodex.telemetrycleaner.feature.packages.PackageDirectoryViewModel
import com.welrodex.telemetrycleaner.service.AutoCleanupService
import com.welrodex.telemetrycleaner.ui.cleaner.CleanerScreen
import com.welrodex.telemetrycleaner.ui.history.AutoCleanupHistoryScreen
import com.welrodex.telemetrycleaner.ui.packages.PackageDirectoryScreen
import com.welrodex.telemetrycleaner.ui.settings.ReleaseCheckDialog
import com.welrodex.telemetrycleaner.ui.settings.SettingsScreen
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel

/**
 * Holds no navigation state of its own; the Koin-injected settings and history store are read as
 * flows inside the composition, and settings writes are also made through the same instance.
 */
class MainActivity : ComponentActivity() {
    private val settings: CleanerSettings by inject()
    private val historyStore: AutoCleanupHistoryStore by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Until DataStore emits, default CleanerPreferences are used, so the first frame has
            // the SYSTEM palette and every flag off; collection pauses while the activity is below
            // STARTED.
            val preferences by settings.preferences.collectAsStateWithLifecycle(initialValue = CleanerPreferences())
            TelemetryCleanerTheme(palette = preferences.palette) {
                // rememberSaveable keeps the open screen across activity recreation, so after a
                // rotation the user stays on settings or history instead of returning to the
                // cleaner.
                var screen by rememberSaveable { mutableStateOf(Screen.CLEANER) }
                // Back is only taken over away from the cleaner screen; there the default back
                // behaviour runs and the activity finishes.
                BackHandler(enabled = screen != Screen.CLEANER) {
                    // Directory and history are opened from settings, so back returns to settings;
                    // from settings it returns to the cleaner.
                    screen = if (screen == Screen.SETTINGS) Screen.CLEANER else Screen.SETTINGS
                }
                when (screen) {
                    // Only the current screen's branch is composed, but koinViewModel() takes the
                    // activity as its owner, so CleanerViewModel and its broadcast receiver
                    // outlive a visit to settings.
                    Screen.CLEANER -> CleanerRoute(preferences, onOpenSettings = { screen = Screen.SETTINGS })
                    Screen.SETTINGS -> SettingsRoute(
                        preferences = preferences,
                        onOpenDirectory = { screen = Screen.DIRECTORY },
                        onOpenHistory = { screen = Screen.HISTORY },
                        onBack = { screen = Screen.CLEANER },
                    )
                    Screen.DIRECTORY -> DirectoryRoute(onBack = { screen = Screen.SETTINGS })
                    Screen.HISTORY -> {
                        // The history is collected only while this screen is shown, and an empty
                        // AutoCleanupHistory is shown until the store's first emission.
                        val history by historyStore.history.collectAsStateWithLifecycle(AutoCleanupHistory())
                        AutoCleanupHistoryScreen(history = history, onBack = { screen = Screen.SETTINGS })
                    }
                }
            }
        }
    }

    /**
     * Joins the view model's state and intents with the Dhizuku status. That status comes from a
     * process-wide StateFlow, not from the view model, and reads MISSING until a refresh
     * publishes.
     */
    @Composable
    private fun CleanerRoute(preferences: CleanerPreferences, onOpenSettings: () -> Unit) {
        val viewModel: CleanerViewModel = koinViewModel()
        val state by viewModel.state.collectAsStateWithLifecycle()
        val dhizukuStatus by DhizukuBackend.status.collectAsStateWithLifecycle()
        // Dhizuku calls may block, so both callbacks move them to Dispatchers.IO. They run in a
        // scope that is cancelled when this route leaves the composition.
        val scope = rememberCoroutineScope()
        CleanerScreen(
            state = state,
            onIntent = viewModel::onIntent,
            onOpenSettings = onOpenSettings,
            onRemoveCustomPackage = viewModel::removeCustomPackage,
            dhizukuFallbackEnabled = preferences.dhizukuEnhancement,
            dhizukuStatus = dhizukuStatus,
            onRequestDhizukuPermission = {
                scope.launch(Dispatchers.IO) { DhizukuBackend.requestPermission(applicationContext) }
            },
            onRefreshDhizukuStatus = { scope.launch(Dispatchers.IO) { DhizukuBackend.refresh(applicationContext) } },
        )
    }

    /**
     * Writes each setting through CleanerSettings and runs the release check. The check's result
     * is shown as a dialog over the settings screen.
     */
    @Composable
    private fun SettingsRoute(
        preferences: CleanerPreferences,
        onOpenDirectory: () -> Unit,
        onOpenHistory: () -> Unit,
        onBack: () -> Unit,
    ) {
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val autoCleanupStatus by AutoCleanupService.status.collectAsStateWithLifecycle()
        // These states use plain remember, so a check result or an in-flight flag is lost when the
        // activity is recreated. The check coroutine is also cancelled with the scope.
        var checking by remember { mutableStateOf(false) }
        var release by remember { mutableStateOf<ReleaseCheckResult?>(null) }
        // The repository name from resources builds the project, releases and issues links and is
        // also the argument to checkLatestRelease.
        val repository = getString(R.string.project_repository)
        SettingsScreen(
            preferences = preferences,
            autoCleanupStatus = autoCleanupStatus,
            versionName = BuildConfig.VERSION_NAME,
            checkingRelease = checking,
            onPaletteChange = { scope.launch { settings.setPalette(it) } },
            onDhizukuEnhancementChange = { scope.launch { settings.setDhizukuEnhancement(it) } },
            onAutoCleanupChange = { enabled ->
                scope.launch {
                    // The service is started or stopped only when the preference was written; when
                    // save returns false, the switch change has no effect on the service.
                    if (settings.setAutoCleanupEnabled(enabled)) {
                        if (enabled) AutoCleanupService.start(context) else AutoCleanupService.stop(context)
                    }
                }
            },
            onAutoCleanupIntervalChange = { scope.launch { settings.setAutoCleanupInterval(it) } },
            onOpenDirectory = onOpenDirectory,
            onOpenHistory = onOpenHistory,
            onOpenProject = { openLink("https://github.com/$repository") },
            onCheckRelease = {
                if (!checking) {
                    // The flag is set before launching, so further taps while the request runs are
                    // dropped by the guard above.
                    checking = true
                    scope.launch {
                        // A new result replaces any earlier one; a non-null value makes the dialog
                        // below appear.
                        release = checkLatestRelease(repository, BuildConfig.VERSION_NAME)
                        checking = false
                    }
                }
            },
            onBack = onBack,
        )
        // The dialog stays while a result is held. Dismissing it sets release back to null, which
        // hides it until the next check.
        release?.let { result ->
            ReleaseCheckDialog(
                result = result,
                currentVersion = BuildConfig.VERSION_NAME,
                onOpenRelease = { url -> openLink(url) },
                onOpenReleases = { openLink("https://github.com/$repository/releases") },
                onDismiss = { release = null },
            )
        }
    }

    /**
     * Every directory action is forwarded unchanged to PackageDirectoryViewModel; only the issues
     * link is built here.
     */
    @Composable
    private fun DirectoryRoute(onBack: () -> Unit) {
        val viewModel: PackageDirectoryViewModel = koinViewModel()
        val state by viewModel.state.collectAsStateWithLifecycle()
        PackageDirectoryScreen(
            state = state,
            onOpenAddDialog = viewModel::openAddDialog,
            onDismissAddDialog = viewModel::dismissAddDialog,
            onInputChange = viewModel::onInputChange,
            onSubmitAdd = viewModel::submitAdd,
            onRemoveCustomPackage = viewModel::removeCustomPackage,
            onOpenIssues = { openLink("https://github.com/${getString(R.string.project_repository)}/issues") },
            onBack = onBack,
        )
    }

    /**
     * runCatching drops any failure to start the viewer, for example when no app handles the link,
     * so the tap does nothing instead of crashing.
     */
    private fun openLink(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    /**
     * The when in onCreate covers all four values. A new screen needs a branch there and a back
     * target in the BackHandler.
     */
    private enum class Screen { CLEANER, SETTINGS, DIRECTORY, HISTORY }
}
