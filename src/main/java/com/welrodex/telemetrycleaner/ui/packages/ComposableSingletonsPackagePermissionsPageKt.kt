/*
 * Provides an 18 dp expand icon for the package permissions page, drawn with a null content
 * description, so accessibility services treat it as decorative.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.welrodex.telemetrycleaner.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPackagePermissionsPageKt {
    @JvmField
    val expandIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_expand),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
    }
}
