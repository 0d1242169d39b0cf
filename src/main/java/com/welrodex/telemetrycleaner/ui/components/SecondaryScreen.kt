/*
 * The frame shared by the screens reached from settings or the cleaner: a top app bar with a back
 * arrow and the screen title, one lazy list for the content, and an optional row of actions along
 * the bottom above the navigation bar. SecondaryListHeading titles a section inside that list.
 * The list scrolls under both bars' insets, so the last item can be scrolled clear of the actions.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R

/**
 * titleRes names the screen in the top bar, and onBack runs when its arrow is tapped (system back
 * is left to the caller). navigationBarActions are laid out end-aligned in a row above the
 * navigation bar; with none, or an empty lambda, the row takes no height beyond its padding.
 * content fills the list; items are spaced by the segmented gap so segmented rows join up.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun SecondaryListScreen(
    @StringRes titleRes: Int,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    navigationBarActions: @Composable RowScope.() -> Unit = {},
    content: LazyListScope.() -> Unit,
) {
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(titleRes)) },
                navigationIcon = {
                    IconButton(onClick = onBack, shapes = IconButtonDefaults.shapes()) {
                        // Icon-only, so the icon carries the button's accessible name.
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_back),
                            contentDescription = stringResource(R.string.navigate_back),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    scrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer,
                ),
                scrollBehavior = scrollBehavior,
            )
        },
        bottomBar = {
            // No background of its own: the actions float over the list like a floating action
            // button, and an empty row leaves the list running down to the navigation bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
                content = navigationBarActions,
            )
        },
    ) { innerPadding ->
        // The Scaffold's padding goes into contentPadding rather than a modifier, so items scroll
        // behind the bars and the list still starts below the top bar and ends above the actions.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = innerPadding.calculateTopPadding() + 8.dp,
                end = 16.dp,
                bottom = innerPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(SegmentedListDefaults.gap),
            content = content,
        )
    }
}

/**
 * A section title inside a SecondaryListScreen list, marked as a heading for screen readers. The
 * extra space above and below separates the section from the segmented rows around it.
 */
@Composable
fun SecondaryListHeading(
    text: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.padding(top = 12.dp, bottom = 8.dp)) {
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 8.dp)
                .semantics { heading() },
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * The same heading from a string resource, for titles such as PackageFamily.label() that are
 * resource ids.
 */
@Composable
fun SecondaryListHeading(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
) {
    SecondaryListHeading(text = stringResource(text), modifier = modifier)
}
