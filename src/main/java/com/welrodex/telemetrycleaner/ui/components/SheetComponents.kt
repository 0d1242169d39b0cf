/*
 * The shared pieces of the cleaner's bottom sheets: a tagged drag handle, the padded column every
 * sheet body sits in, and the sheet title with an optional close button. The sheets only arrange
 * their own content inside these, so spacing and title style stay the same from one sheet to the
 * next.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R

/**
 * Test tag of the drag handle; a test that waits for a sheet to open looks this tag up, so the
 * two must change together.
 */
const val CLEANER_SHEET_DRAG_HANDLE_TAG = "cleaner_sheet_drag_handle"

/**
 * The Material drag handle, tagged so a test can find the open sheet. Pass it as a
 * ModalBottomSheet's dragHandle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CleanerSheetDragHandle() {
    BottomSheetDefaults.DragHandle(modifier = Modifier.testTag(CLEANER_SHEET_DRAG_HANDLE_TAG))
}

/**
 * A full-width column with the sheet's side and bottom padding and a 16dp gap between children.
 * modifier is applied before the padding, so a verticalScroll passed by the caller scrolls the
 * padded content as a whole.
 */
@Composable
fun CleanerSheetLayout(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = content,
    )
}

/**
 * The sheet's heading, marked as a heading for screen readers. A close button is added at the end
 * only when onClose is given; sheets that close by swiping or through their own buttons leave it
 * out.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun SheetTitle(
    @StringRes title: Int,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets a long translated title wrap instead of pushing the close button off
        // the row.
        Text(
            text = stringResource(title),
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            style = MaterialTheme.typography.headlineSmall,
        )
        onClose?.let {
            IconButton(onClick = it, shapes = IconButtonDefaults.shapes()) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = stringResource(R.string.close),
                )
            }
        }
    }
}
