/*
 * Holds reusable composable content for the package details sheet: the overview and permissions
 * tab labels, each read from string resources and kept to one line, plus an empty composable.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.welrodex.telemetrycleaner.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPackageDetailsSheetKt {
    @JvmField
    val overviewTabLabel: @Composable RowScope.() ->Unit = { Text(stringResource(R.string.details_overview_tab), maxLines = 1) }

    @JvmField
    val permissionsTabLabel: @Composable RowScope.() ->Unit = { Text(stringResource(R.string.details_permissions_tab), maxLines = 1) }

    /**
     * Draws nothing; it fits a slot that requires a composable when no content is wanted.
     */
    @JvmField
    val emptyContent: @Composable () -> Unit = {}
}
