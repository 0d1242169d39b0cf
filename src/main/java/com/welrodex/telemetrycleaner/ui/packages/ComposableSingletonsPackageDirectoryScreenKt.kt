/*
 * Holds composable pieces for the package directory screen: an add icon, the heading above the
 * custom packages list, and a sample rendering of the whole screen. The sample builds a state with
 * one custom package and hands the screen callbacks that do nothing, so it shows the layout
 * without touching any data.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.feature.packages.PackageDirectoryUiState
import com.welrodex.telemetrycleaner.ui.components.SecondaryListHeading

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPackageDirectoryScreenKt {
    /**
     * Icon's default size and tint apply; the description names the add action for screen readers.
     */
    @JvmField
    val addIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = stringResource(R.string.custom_package_add_action),
        )
    }

    /**
     * The LazyItemScope receiver lets this heading be placed as an item in a lazy list.
     */
    @JvmField
    val customPackagesHeading: @Composable LazyItemScope.() -> Unit = { SecondaryListHeading(R.string.section_custom_packages) }

    @JvmField
    val directoryScreenSample: @Composable () -> Unit = {
        PackageDirectoryScreen(
            state = PackageDirectoryUiState(
                customPackageNames = listOf("com.vendor.customtelemetry"),
            ),
            onBack = {},
            onOpenAddDialog = {},
            onInputChange = {},
            onSubmitAdd = {},
            onRemoveCustomPackage = {},
            onDismissAddDialog = {},
            onOpenIssues = {},
        )
    }
}
