/*
 * Keeps reusable composable pieces for the package directory components: a delete icon for
 * removing an entry, and the title, warning, input label, placeholder, progress and cancel texts
 * of the dialog for adding a custom package. Each piece reads its string when it is composed, so
 * the text follows the active locale.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPackageDirectoryComponentsKt {
    /**
     * The icon has a fixed 20 dp size and the theme's onSurface tint, so it matches text on
     * surfaces; its content description lets screen readers announce the remove action.
     */
    @JvmField
    val removeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_delete),
            contentDescription = stringResource(R.string.remove_from_directory),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    @JvmField
    val addDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.custom_package_add_title)) }

    /**
     * The warning uses the small body style with 12 dp side and 10 dp vertical padding, which sets
     * it apart from the surrounding dialog content.
     */
    @JvmField
    val addWarningText: @Composable () -> Unit = {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            text = stringResource(R.string.custom_package_add_warning),
            style = MaterialTheme.typography.bodySmall,
        )
    }

    @JvmField
    val inputLabel: @Composable () -> Unit = { Text(stringResource(R.string.custom_package_input_label)) }

    @JvmField
    val inputPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.custom_package_input_placeholder)) }

    @JvmField
    val verifyingLabel: @Composable () -> Unit = { Text(stringResource(R.string.custom_package_verifying)) }

    /**
     * It has a RowScope receiver, the shape of a Material button's content slot.
     */
    @JvmField
    val cancelButtonLabel: @Composable RowScope.() ->Unit = { Text(stringResource(R.string.cancel)) }
}
