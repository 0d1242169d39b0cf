/*
 * The pieces of the package directory screen: the feedback card that opens the project's issues,
 * one row per custom package with a remove button, one row per built-in entry with its carriers,
 * and the dialog for adding a custom package. The dialog shows the view model's
 * AddCustomPackageStatus as the text field's supporting text and keeps no state of its own, so
 * what it shows always matches the status.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.PackageEntry
import com.welrodex.telemetrycleaner.feature.packages.AddCustomPackageStatus
import com.welrodex.telemetrycleaner.ui.components.PackageInfoCard
import com.welrodex.telemetrycleaner.ui.components.PackageNameText
import com.welrodex.telemetrycleaner.ui.components.SegmentedListDefaults
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.StatusTone
import com.welrodex.telemetrycleaner.ui.components.label
import com.welrodex.telemetrycleaner.ui.components.segmentedContainerColor

/**
 * A tappable card inviting the user to report packages the directory is missing.
 */
@Composable
fun PackageDirectoryFeedback(onOpenIssues: () -> Unit) {
    Surface(
        onClick = onOpenIssues,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(SegmentedListDefaults.outerCorner),
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative: the text beside it says what the card does.
            Icon(painterResource(R.drawable.ic_settings_project), contentDescription = null)
            Text(
                text = stringResource(R.string.package_directory_feedback),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * A package the user added. The remove button calls onRemove at once; the caller decides whether
 * anything confirms it.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CustomDirectoryEntry(
    packageName: String,
    shape: Shape,
    onRemove: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = segmentedContainerColor(),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = packageName,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                fontFamily = FontFamily.Monospace,
            )
            IconButton(onClick = onRemove, shapes = IconButtonDefaults.shapes()) {
                Icon(
                    painter = painterResource(R.drawable.ic_delete),
                    contentDescription = stringResource(R.string.remove_from_directory),
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

/**
 * A built-in entry: its display name, its package name and one badge per carrier it registers
 * with.
 */
@Composable
fun PackageDirectoryEntry(
    entry: PackageEntry,
    shape: Shape,
) {
    PackageInfoCard(shape = shape) {
        Text(
            text = entry.displayName,
            style = MaterialTheme.typography.titleSmall,
        )
        PackageNameText(entry.packageName)
        if (entry.carriers.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.padding(top = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                entry.carriers.forEach { carrier ->
                    StatusBadge(stringResource(carrier.label()), StatusTone.SECONDARY)
                }
            }
        }
    }
}

/**
 * While the package is being verified the field is read-only and the add button shows a spinner,
 * so the name that is checked cannot change under it. Cancel stays enabled throughout; the view
 * model drops a verification whose dialog was closed.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AddCustomPackageDialog(
    input: String,
    status: AddCustomPackageStatus,
    onInputChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    val verifying = status == AddCustomPackageStatus.Verifying
    val message = status.message()
    // Every status with a message other than Verifying explains why the name was not added.
    val isError = message != null && !verifying
    val canSubmit = !verifying && input.isNotBlank()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.custom_package_add_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Surface(
                    shape = RoundedCornerShape(SegmentedListDefaults.innerCorner),
                    color = MaterialTheme.colorScheme.errorContainer,
                    contentColor = MaterialTheme.colorScheme.onErrorContainer,
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        text = stringResource(R.string.custom_package_add_warning),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                OutlinedTextField(
                    value = input,
                    onValueChange = onInputChange,
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = verifying,
                    label = { Text(stringResource(R.string.custom_package_input_label)) },
                    placeholder = { Text(stringResource(R.string.custom_package_input_placeholder)) },
                    supportingText = message?.let { text -> { Text(text) } },
                    isError = isError,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { if (canSubmit) onSubmit() }),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = onSubmit,
                enabled = canSubmit,
                shapes = ButtonDefaults.shapes(),
            ) {
                if (verifying) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(ButtonDefaults.IconSize),
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(ButtonDefaults.IconSpacing))
                    Text(stringResource(R.string.custom_package_verifying))
                } else {
                    Text(stringResource(R.string.package_directory_add))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, shapes = ButtonDefaults.shapes()) {
                Text(stringResource(R.string.cancel))
            }
        },
    )
}

/**
 * Null for Idle, which needs no message. A name that is bundled already and one the user added
 * before share a message: either way it is in the directory.
 */
@Composable
private fun AddCustomPackageStatus.message(): String? = when (this) {
    AddCustomPackageStatus.Idle -> null
    AddCustomPackageStatus.Verifying -> stringResource(R.string.custom_package_verifying)
    AddCustomPackageStatus.NeedsConnection -> stringResource(R.string.custom_package_needs_connection)
    AddCustomPackageStatus.LookupFailed -> stringResource(R.string.custom_package_lookup_failed)
    AddCustomPackageStatus.SaveFailed -> stringResource(R.string.settings_save_failed)
    AddCustomPackageStatus.InvalidFormat -> stringResource(R.string.custom_package_invalid_format)
    AddCustomPackageStatus.CriticalPackage -> stringResource(R.string.custom_package_critical)
    AddCustomPackageStatus.AlreadyBundled,
    AddCustomPackageStatus.AlreadyAdded,
        -> stringResource(R.string.custom_package_already_listed)
    is AddCustomPackageStatus.NotFound -> stringResource(R.string.custom_package_not_found, packageName)
}
