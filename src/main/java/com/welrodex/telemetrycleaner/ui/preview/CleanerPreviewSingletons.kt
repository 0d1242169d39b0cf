/*
 * Both lambdas draw a real screen from fixed sample data, so previews render without a view model.
 * Every callback is an empty lambda, so taps do nothing.
 */
package com.welrodex.telemetrycleaner.ui.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupHistory
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.ui.cleaner.CleanerScreen
import com.welrodex.telemetrycleaner.ui.history.AutoCleanupHistoryScreen

/**
 * Preview contents for the cleaner screen and the auto-cleanup history screen.
 */
internal val cleanerScreenPreviewContent: @Composable () -> Unit =
    @Composable {
        // Starts from the scan sample and puts both the unicom and telecom package names into
        // visiblePackageRemoveNames.
        val state = scan.copy(visiblePackageRemoveNames = setOf(unicom.packageName, telecom.packageName))
        // remember keeps each no-op callback as the same instance across recompositions.
        val onIntent = remember { { intent: CleanerIntent -> } }
        val onOpenSettings = remember { { } }
        val onRemoveCustomPackage = remember { { _: String -> } }
        CleanerScreen(
            state = state,
            onIntent = onIntent,
            onOpenSettings = onOpenSettings,
            onRemoveCustomPackage = onRemoveCustomPackage,
        )
    }

internal val autoCleanupHistoryPreviewContent: @Composable () -> Unit =
    @Composable {
        // The history is a default-constructed AutoCleanupHistory.
        val onBack = remember { { } }
        AutoCleanupHistoryScreen(
            history = AutoCleanupHistory(),
            onBack = onBack,
        )
    }
