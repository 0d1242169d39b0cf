/*
 * The "view details" button label, as a RowScope lambda that fits a button's content slot.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welrodex.telemetrycleaner.R

val viewDetailsLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.view_details))
}
