/*
 * The heading item for the custom packages section of a lazy list. Its LazyItemScope receiver
 * means it can only be used as a lazy list item.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R

val customPackagesHeading: @Composable LazyItemScope.() -> Unit = {
    Column(modifier = Modifier.padding(top = 4.dp, bottom = 10.dp)) {
        // The heading() semantics let accessibility services treat this text as a section heading
        // when navigating. The start padding indents the title from the column's edge.
        Text(
            text = stringResource(R.string.section_custom_packages),
            modifier = Modifier
                .padding(start = 8.dp)
                .semantics { heading() },
            style = MaterialTheme.typography.titleLarge
        )
    }
}
