/*
 * The cleaner screen: top bar, summary card, space picker, the carrier and custom package cards,
 * the floating status pill and selection toolbar, and the bottom sheet for whichever panel is
 * open. It only draws the state it is given and sends every choice back as a CleanerIntent.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.Carrier
import com.welrodex.telemetrycleaner.data.DhizukuStatus
import com.welrodex.telemetrycleaner.data.PackageDirectory
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerActivity
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerIntent
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerState
import com.welrodex.telemetrycleaner.ui.components.displayName
import com.welrodex.telemetrycleaner.ui.components.label

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CleanerScreen(
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
    onOpenSettings: () -> Unit,
    onRemoveCustomPackage: (String) -> Unit,
    dhizukuFallbackEnabled: Boolean = false,
    dhizukuStatus: DhizukuStatus = DhizukuStatus.MISSING,
    onRequestDhizukuPermission: () -> Unit = {},
    onRefreshDhizukuStatus: () -> Unit = {},
) {
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    val listState = rememberLazyListState()
    // The summary card is the first item; once it scrolls away the pill takes over its status.
    val summaryVisible by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            CleanerTopBar(
                activity = state.activity,
                onRefresh = { onIntent(CleanerIntent.Refresh) },
                onOpenSettings = onOpenSettings,
                scrollBehavior = scrollBehavior,
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item(key = "summary") { SummaryCard(state, onIntent) }
                state.error?.let { error -> item(key = "error") { CleanerErrorCard(error) } }
                val snapshot = state.snapshot
                if (snapshot != null) {
                    item(key = "spaces") { SpacePicker(snapshot, state, onIntent) }
                    item(key = "heading") { CarrierSectionHeading(state, onIntent) }
                    carrierCards(snapshot, state, onIntent)
                    val custom = snapshot.packages.filter { it.entry.packageName !in PackageDirectory.variants }
                    if (custom.isNotEmpty()) {
                        item(key = "custom_heading", content = customPackagesHeading)
                        itemsIndexed(custom, key = { _, item -> "custom_" + item.entry.packageName }) { index, item ->
                            CustomPackageSegmentedCard(
                                result = item,
                                snapshot = snapshot,
                                state = state,
                                index = index,
                                count = custom.size,
                                onIntent = onIntent,
                                onRemove = onRemoveCustomPackage,
                            )
                        }
                    }
                }
            }
            AnimatedFloatingStatusPill(
                visible = state.shouldShowFloatingStatusPill(isSummaryVisible = summaryVisible),
                state = state,
                onClick = { onIntent(CleanerIntent.Refresh) },
                modifier = Modifier.align(Alignment.TopCenter),
            )
            AnimatedSelectionBar(
                state = state,
                onIntent = onIntent,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp),
            )
        }
    }
    val panel = state.panel
    if (panel != null) {
        ModalBottomSheet(
            onDismissRequest = { onIntent(CleanerIntent.DismissPanel) },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            CleanerSheetContent(
                panel = panel,
                state = state,
                onIntent = onIntent,
                dhizukuFallbackEnabled = dhizukuFallbackEnabled,
                dhizukuStatus = dhizukuStatus,
                onRequestDhizukuPermission = onRequestDhizukuPermission,
                onRefreshDhizukuStatus = onRefreshDhizukuStatus,
            )
        }
    }
}

/**
 * One card per carrier with the built-in packages found for it; carriers with none share a
 * segmented list of "not found" rows.
 */
private fun LazyListScope.carrierCards(
    snapshot: ScanSnapshot,
    state: CleanerState,
    onIntent: (CleanerIntent) -> Unit,
) {
    val builtIn = snapshot.packages.filter { it.entry.packageName in PackageDirectory.variants }
    val (found, empty) = Carrier.entries.partition { carrier -> builtIn.any { carrier in it.entry.carriers } }
    found.forEach { carrier ->
        item(key = "carrier_" + carrier.name) {
            val packages = builtIn.filter { carrier in it.entry.carriers }
            PackageCard(
                title = carrier.label(),
                packages = packages,
                snapshot = snapshot,
                state = state,
                onIntent = onIntent,
                issues = packages,
                watermark = carrier,
            )
        }
    }
    empty.forEachIndexed { index, carrier ->
        item(key = "empty_" + carrier.name) {
            EmptyCarrierSegmentedRow(carrier, R.string.status_known_components_not_found, index, empty.size)
        }
    }
}

/** Chips for the spaces of the scan; a space without a serial number cannot be picked. */
@Composable
private fun SpacePicker(snapshot: ScanSnapshot, state: CleanerState, onIntent: (CleanerIntent) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            stringResource(if (snapshot.users.isEmpty()) R.string.scope_unavailable else R.string.scope_spaces),
            style = MaterialTheme.typography.titleSmall,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            snapshot.users.forEach { user ->
                val selected = user.id in state.selectedUserIds
                val name = user.displayName()
                FilterChip(
                    selected = selected,
                    onClick = { onIntent(CleanerIntent.ToggleSpace(user.id)) },
                    label = {
                        Text(
                            if (user.id == snapshot.currentUserId) {
                                stringResource(R.string.status_in_space, name, stringResource(R.string.current_space))
                            } else {
                                name
                            },
                        )
                    },
                    enabled = state.activity == CleanerActivity.IDLE && (selected || user.serialNumber != null),
                )
            }
        }
    }
}
