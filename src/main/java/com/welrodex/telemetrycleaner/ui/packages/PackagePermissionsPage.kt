/*
 * Renders the permissions tab for one detected package. When no permission list exists it shows a
 * message; otherwise it shows a lazy list with an explanation header, an optional picker for which
 * Android user's grants to view, and one card per permission. PackagePermissionsPage holds the
 * selected user id and passes that id, plus the package's state for that user, down to each
 * PermissionRow. Each row turns protection level and grant status into two tone-coded badges.
 * PermissionSpacePicker reports choices only through its callback, so the page remains the single
 * owner of the selection.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.ComponentPermission
import com.welrodex.telemetrycleaner.data.DetectedPackage
import com.welrodex.telemetrycleaner.data.PackageState
import com.welrodex.telemetrycleaner.data.PermissionProtection
import com.welrodex.telemetrycleaner.ui.components.SegmentedListDefaults
import com.welrodex.telemetrycleaner.ui.components.StatusTone
import com.welrodex.telemetrycleaner.ui.components.StatusBadge
import com.welrodex.telemetrycleaner.ui.components.displayName
import com.welrodex.telemetrycleaner.ui.components.segmentedItemShape

@Composable
fun PackagePermissionsPage(
    result: DetectedPackage,
    users: List<AndroidUser>,
    currentUserId: Int,
) {
    val permissions = result.permissions
    if (permissions.isNullOrEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 8.dp),
        ) {
            // A null list means the permissions could not be read, while an empty list means there
            // are none, so each case gets its own message.
            Text(
                stringResource(
                    if (permissions == null) R.string.details_permissions_unavailable
                    else R.string.details_permissions_empty,
                ),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Returning here skips the selection state and the list below entirely.
        return
    }

    // Keying on currentUserId resets the selection to the current user whenever that id changes;
    // otherwise the choice survives recreation.
    var selectedUserId by rememberSaveable(currentUserId) { mutableIntStateOf(currentUserId) }
    // If the saved id is not among users, this falls back to the first user; it is null only when
    // users is empty, in which case the picker is hidden and rows get no user id.
    val selectedUser = users.firstOrNull { it.id == selectedUserId } ?: users.firstOrNull()
    // Looks up this package's state for the chosen user; it is null if there is no entry for that
    // id.
    val selectedUserState = selectedUser?.let { result.users[it.id] }
    // Sorts first by the enum declaration order of protection, then alphabetically by name within
    // each level; it is recomputed only when the permissions list changes.
    val sortedPermissions = remember(permissions) {
        permissions.sortedWith(compareBy<ComponentPermission> { it.protection.ordinal }.thenBy { it.name })
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 24.dp, top = 4.dp, end = 24.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(SegmentedListDefaults.gap),
    ) {
        item(key = "permissions_header") {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    stringResource(R.string.details_permissions_explanation),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                if (selectedUser != null) {
                    PermissionSpacePicker(
                        users = users,
                        selected = selectedUser,
                        onSelect = { selectedUserId = it },
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
        }
        // Lazy list keys must be unique, so each permission name is expected to appear once; the
        // index and total size let segmentedItemShape pick a shape for the row's position.
        itemsIndexed(sortedPermissions, key = { _, permission -> permission.name }) { index, permission ->
            PermissionRow(
                permission = permission,
                userId = selectedUser?.id,
                state = selectedUserState,
                shape = segmentedItemShape(index, sortedPermissions.size),
            )
        }
    }
}

@Composable
private fun PermissionSpacePicker(
    users: List<AndroidUser>,
    selected: AndroidUser,
    onSelect: (Int) -> Unit,
) {
    // Menu visibility is plain remembered state, so it is not restored after recreation.
    var expanded by remember { mutableStateOf(false) }
    val label = stringResource(R.string.details_permission_space, selected.displayName())
    // With a single user there is nothing to choose, so a static badge replaces the menu.
    if (users.size == 1) {
        StatusBadge(label, StatusTone.SECONDARY)
    } else {
        Box {
            // The chip is always drawn as selected and serves only to open the menu.
            FilterChip(
                selected = true,
                onClick = { expanded = true },
                label = { Text(label) },
                trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
            )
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
}

@Composable
private fun PermissionRow(
    permission: ComponentPermission,
    userId: Int?,
    state: PackageState?,
    shape: Shape,
) {
    // Privileged counts as dangerous here; this flag only affects the colour of a granted badge.
    val dangerous = permission.protection == PermissionProtection.DANGEROUS ||
        permission.protection == PermissionProtection.PRIVILEGED
    // A missing user id or a missing entry in grants leaves grant null, which ends in the unknown
    // branch.
    val grant = userId?.let { permission.grants[it] }
    // Order matters: an uninstalled state wins over any grant data. For example, grant true with
    // state NOT_FOUND shows the uninstalled label in a neutral tone.
    val (stateLabel, stateTone) = when {
        state == PackageState.RESTORABLE || state == PackageState.NOT_FOUND ->
            R.string.details_permission_uninstalled to StatusTone.NEUTRAL
        // Granted dangerous or privileged permissions are flagged with the error tone; other
        // granted permissions use primary.
        grant == true -> R.string.details_permission_granted to if (dangerous) StatusTone.ERROR else StatusTone.PRIMARY
        grant == false -> R.string.details_permission_denied to StatusTone.NEUTRAL
        else -> R.string.status_unknown to StatusTone.NEUTRAL
    }
    // This when is exhaustive over the enum, so adding a protection level requires a new branch
    // here and in label().
    val protectionTone = when (permission.protection) {
        PermissionProtection.DANGEROUS, PermissionProtection.PRIVILEGED -> StatusTone.ERROR
        PermissionProtection.SIGNATURE -> StatusTone.SECONDARY
        PermissionProtection.OTHER, PermissionProtection.UNKNOWN -> StatusTone.NEUTRAL
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // The label line appears only when one exists and differs from the raw name, so the
            // same text is not printed twice.
            permission.label?.takeIf { it != permission.name }?.let { label ->
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Text(
                permission.name,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = FontFamily.Monospace,
            )
            // FlowRow wraps the two badges onto another line when the card is too narrow.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.padding(top = 2.dp),
            ) {
                StatusBadge(stringResource(permission.protection.label()), protectionTone)
                StatusBadge(stringResource(stateLabel), stateTone)
            }
        }
    }
}

/**
 * Returns a string resource id rather than text, so callers resolve it with stringResource inside
 * composition.
 */
private fun PermissionProtection.label(): Int = when (this) {
    PermissionProtection.DANGEROUS -> R.string.details_permission_dangerous
    PermissionProtection.PRIVILEGED -> R.string.details_permission_privileged
    PermissionProtection.SIGNATURE -> R.string.details_permission_signature
    PermissionProtection.OTHER -> R.string.details_permission_other
    PermissionProtection.UNKNOWN -> R.string.details_permission_unknown
}
