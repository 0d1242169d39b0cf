/*
 * Both lambdas draw a real screen from fixed sample data, so previews render without a view model.
 * Every callback is an empty lambda, so taps do nothing.
 */
package com.welrodex.telemetrycleaner.ui.preview

import androidx.compose.runtime.Composable
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupHistory
import com.welrodex.telemetrycleaner.ui.cleaner.CleanerScreen
import com.welrodex.telemetrycleaner.ui.history.AutoCleanupHistoryScreen

/**
 * Preview contents for the cleaner screen and the auto-cleanup history screen.
 */
internal val cleanerScreenPreviewContent: @Composable () -> Unit =
    @Composable {
        CleanerScreen(
            // Starts from the scan sample and puts both the unicom and telecom package names into
            // visiblePackageRemoveNames.
            state = scan.copy(visiblePackageRemoveNames = setOf(unicom.packageName, telecom.packageName)),
            onIntent = {},
            onOpenSettings = {},
            onRemoveCustomPackage = {},
        )
    }

internal val autoCleanupHistoryPreviewContent: @Composable () -> Unit =
    @Composable {
        AutoCleanupHistoryScreen(
            // The history is a default-constructed AutoCleanupHistory.
            history = AutoCleanupHistory(),
            onBack = {},
        )
    }
