/*
 * Builds the package directory screen: a list with a toolbar button that opens an add dialog, then
 * a feedback item, the user's custom package names, and the built-in package groups from
 * PackageDirectory.groups. All data comes in through PackageDirectoryUiState and every user action
 * goes back out through the callbacks, so the screen keeps no state of its own. The add dialog
 * appears only after the caller sets state.addDialogOpen in response to onOpenAddDialog.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.feature.packages.PackageDirectoryUiState
import com.welrodex.telemetrycleaner.ui.components.SecondaryListHeading
import com.welrodex.telemetrycleaner.ui.components.SecondaryListScreen
import com.welrodex.telemetrycleaner.ui.components.label
import com.welrodex.telemetrycleaner.ui.components.segmentedItemShape
import com.welrodex.telemetrycleaner.ui.theme.TelemetryCleanerTheme

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun PackageDirectoryScreen(
    state: PackageDirectoryUiState,
    onOpenAddDialog: () -> Unit,
    onDismissAddDialog: () -> Unit,
    onInputChange: (String) -> Unit,
    onSubmitAdd: () -> Unit,
    onRemoveCustomPackage: (String) -> Unit,
    onOpenIssues: () -> Unit,
    onBack: () -> Unit,
) {
    SecondaryListScreen(
        titleRes = R.string.package_directory_title,
        onBack = onBack,
        navigationBarActions = {
            Button(
                onClick = onOpenAddDialog,
                shapes = ButtonDefaults.shapes(),
                modifier = Modifier.padding(end = 4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                ),
            ) {
                // The content description is null because the text label beside the icon already
                // names the action.
                Icon(Icons.Rounded.Add, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.package_directory_add))
            }
        },
        content = {
            item(key = "feedback") {
                // The feedback item always comes first and has a fixed key, whatever the custom or
                // built-in lists contain.
                PackageDirectoryFeedback(onOpenIssues = onOpenIssues)
            }

            if (state.customPackageNames.isNotEmpty()) {
                // The custom section, heading included, is emitted only when at least one custom
                // name exists, so an empty list shows no heading with nothing under it.
                item(key = "custom_heading") {
                    SecondaryListHeading(text = stringResource(R.string.package_family_custom))
                }
                // Custom keys get a "custom_" prefix so that a custom name equal to a built-in
                // entry's packageName doesn't produce two identical lazy-list keys.
                // segmentedItemShape receives the index and the list size, so a row's shape can
                // depend on its position, e.g. index 0 of 1 for a single custom package.
                itemsIndexed(state.customPackageNames, key = { _, packageName -> "custom_$packageName" }) { index, packageName ->
                    CustomDirectoryEntry(
                        packageName = packageName,
                        shape = segmentedItemShape(index, state.customPackageNames.size),
                        onRemove = { onRemoveCustomPackage(packageName) },
                    )
                }
            }

            PackageDirectory.groups.forEach { (family, entries) ->
                item(key = family.name) {
                    SecondaryListHeading(text = family.label())
                }
                // Built-in rows are keyed by their bare packageName and each heading by
                // family.name, so these keys must stay distinct across the whole list.
                itemsIndexed(entries, key = { _, entry -> entry.packageName }) { index, entry ->
                    PackageDirectoryEntry(entry, shape = segmentedItemShape(index, entries.size))
                }
            }
        },
    )

    // The dialog sits outside the list and reads input and status from state, reporting edits
    // through onInputChange. It stays open until the caller clears addDialogOpen, for example in
    // onDismissAddDialog.
    if (state.addDialogOpen) {
        AddCustomPackageDialog(
            input = state.input,
            status = state.addStatus,
            onInputChange = onInputChange,
            onSubmit = onSubmitAdd,
            onDismiss = onDismissAddDialog,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PackageDirectoryScreenPreview() {
    // Dynamic color is turned off so the preview uses fixed theme colors rather than ones taken
    // from the device.
    TelemetryCleanerTheme(dynamicColor = false) {
        PackageDirectoryScreen(
            state = PackageDirectoryUiState(
                customPackageNames = listOf("com.example.custom"),
            ),
            onOpenAddDialog = {},
            onDismissAddDialog = {},
            onInputChange = {},
            onSubmitAdd = {},
            onRemoveCustomPackage = {},
            onOpenIssues = {},
            onBack = {},
        )
    }
}
