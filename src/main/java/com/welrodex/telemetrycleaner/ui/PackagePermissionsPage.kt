/*
 * Renders the permission list of one detected package, with a picker that chooses which Android
 * user's grant state is shown. The page reads the permissions and per-user package states from the
 * DetectedPackage, sorts the permissions once, and passes the chosen user's id and state down to
 * each row. The picker only reports a user id back. The page keeps that selection in saveable
 * state, and each row derives its grant label from the id and state.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.ComponentPermission
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PermissionProtection
import com.welrodex.telemetrycleaner.ui.components.displayName

@Composable
fun PackagePermissionsPage(
    result: DetectedPackage,
    users: List<AndroidUser>,
    currentUserId: Int,
) {
    val permissions = result.permissions
    // Null and empty both end the page here, with different messages: null means the permissions
    // could not be read, and empty means the package has none.
    if (permissions.isNullOrEmpty()) {
        Text(
            text = stringResource(
                if (permissions == null) R.string.details_permissions_unavailable
                else R.string.details_permissions_empty
            ),
            modifier = Modifier.padding(top = 14.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
        return
    }

    // Keyed on currentUserId, so a change of current user resets the selection to it. Otherwise
    // the chosen user survives recreation.
    var selectedUserId by rememberSaveable(currentUserId) { mutableIntStateOf(currentUserId) }
    // Falls back to the first user when the selected one is gone; null only if there are no users.
    val space = users.firstOrNull { it.id == selectedUserId } ?: users.firstOrNull()
    // Stays null when there is no user, or when the package has no state recorded for that user's
    // id.
    val status = space?.let { result.users[it.id] }
    // Remembered per list instance, so recomposing for a new selected user does not sort again.
    // Entries are ordered by the declaration order of their protection level, and ties are broken
    // alphabetically by name.
    val sortedPermissions = remember(permissions) {
        permissions.sortedWith(compareBy<ComponentPermission> { it.protection.ordinal }.thenBy { it.name })
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 14.dp, bottom = 4.dp),
    ) {
        // The explanation and the picker share one item, so they scroll away together with the
        // list.
        item {
            Text(
                text = stringResource(R.string.details_permissions_explanation),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
            if (space != null) {
                PermissionSpacePicker(
                    users = users,
                    selected = space,
                    onSelect = { selectedUserId = it },
                )
            }
        }
        // Lazy list keys must be unique, so each permission name may appear only once in the list.
        items(
            sortedPermissions,
            key = { it.name },
        ) { permission ->
            PermissionRow(permission, space?.id, status)
        }
    }
}

@Composable
private fun PermissionSpacePicker(
    users: List<AndroidUser>,
    selected: AndroidUser,
    onSelect: (Int) -> Unit,
) {
    // Held with plain remember rather than saved, so the menu comes back closed after recreation.
    var expanded by remember { mutableStateOf(false) }
    val label = stringResource(R.string.details_permission_space, selected.displayName())
    // With a single user there is nothing to choose, so the label is shown as plain text instead
    // of a button.
    if (users.size == 1) {
        Text(
            text = label,
            modifier = Modifier.padding(top = 12.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
        return
    }

    Box(modifier = Modifier.padding(top = 8.dp)) {
        OutlinedButton(onClick = { expanded = true }) {
            Text(label)
            Icon(
                painter = painterResource(R.drawable.ic_settings_expand),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(18.dp),
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            users.forEach { user ->
                DropdownMenuItem(
                    text = { Text(user.displayName()) },
                    onClick = {
                        expanded = false
                        onSelect(user.id)
                    },
                )
            }
        }
    }
}

@Composable
private fun PermissionRow(
    permission: ComponentPermission,
    selectedUserId: Int?,
    status: PackageState?,
) {
    // Only affects the colour of the status line, not its text.
    val isRisk = permission.protection == PermissionProtection.DANGEROUS ||
        permission.protection == PermissionProtection.PRIVILEGED
    // Null when no user is selected or when the permission has no grant entry for that user.
    val granted = selectedUserId?.let { permission.grants[it] }
    // Uninstalled states override any recorded grant. For example, a RESTORABLE package with
    // grants[id] = true still shows the uninstalled label. When the package is installed, a
    // missing grant falls through to the unknown status.
    val grantLabel = if (status == PackageState.RESTORABLE || status == PackageState.NOT_FOUND) {
        R.string.details_permission_uninstalled
    } else when (granted) {
        true -> R.string.details_permission_granted
        false -> R.string.details_permission_denied
        null -> R.string.status_unknown
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The label is shown only when present and different from the raw name, so the same text
        // never appears twice.
        permission.label
            ?.takeIf { it != permission.name }
            ?.let { label ->
                Text(
                    text = label,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        Text(
            text = permission.name,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.bodySmall,
        )
        // Joins the protection level and the grant state into one line through the status_in_space
        // format string.
        Text(
            text = stringResource(
                R.string.status_in_space,
                stringResource(permission.protection.label()),
                stringResource(grantLabel),
            ),
            color = if (isRisk) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
    // Drawn after every row, including the last one.
    HorizontalDivider()
}

/**
 * The when is exhaustive, so adding a PermissionProtection constant will not compile until it is
 * mapped to a string here.
 */
private fun PermissionProtection.label(): Int = when (this) {
    PermissionProtection.DANGEROUS -> R.string.details_permission_dangerous
    PermissionProtection.PRIVILEGED -> R.string.details_permission_privileged
    PermissionProtection.SIGNATURE -> R.string.details_permission_signature
    PermissionProtection.OTHER -> R.string.details_permission_other
    PermissionProtection.UNKNOWN -> R.string.details_permission_unknown
}
