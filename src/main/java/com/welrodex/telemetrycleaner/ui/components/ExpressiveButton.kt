/*
 * Draws a button whose height, minimum width, icon size, shape, padding and text style all follow
 * one ExpressiveButtonSize, with an optional leading icon and a destructive color variant.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.j0
import androidx.compose.foundation.layout.k0
import androidx.compose.material3.f
import androidx.compose.material3.f1
import androidx.compose.material3.i0
import androidx.compose.material3.z
import androidx.compose.runtime.Composable
import androidx.compose.ui.h
import androidx.compose.ui.unit.b

@Composable
internal fun ExpressiveButton(
    @StringRes label: Int,
    modifier: h = h.a_3,
    size: ExpressiveButtonSize = ExpressiveButtonSize.SMALL,
    @DrawableRes leadingIcon: Int? = null,
    enabled: Boolean = true,
    destructive: Boolean = false,
    onClick: () -> Unit
) {
    val colors = i0.a.a()
    // height is computed first because shapes, contentPadding and the text style are all derived
    // from it, which keeps them matched to the chosen size; SMALL also gives a minimum width of 84
    // and an icon of 18, and MEDIUM gives 112 and 20.
    val height = when (size) {
        ExpressiveButtonSize.SMALL -> f.a.i()
        ExpressiveButtonSize.MEDIUM -> f.a.h()
    }
    val minWidth = when (size) {
        ExpressiveButtonSize.SMALL -> b.b(84.0f)
        ExpressiveButtonSize.MEDIUM -> b.b(112.0f)
    }
    val iconSize = when (size) {
        ExpressiveButtonSize.SMALL -> b.b(18.0f)
        ExpressiveButtonSize.MEDIUM -> b.b(20.0f)
    }

    androidx.compose.material3.i.a(
        onClick = onClick,
        shapes = f.a.m(height),
        contentPadding = f.a.d(height),
        modifier = j0.q(j0.h(modifier, height), minWidth),
        enabled = enabled,
        colors = if (destructive) {
            f.a.b(
                containerColor = colors.b(),
                contentColor = colors.d()
            )
        } else {
            f.a.a()
        }
    ) {
        // The icon has no content description because the label text follows it, and the 8-wide
        // spacer is added only when an icon is present.
        leadingIcon?.let {
            z.a(
                painter = androidx.compose.ui.res.a.a(it),
                contentDescription = null,
                modifier = j0.l(h.a_3, iconSize)
            )
            k0.a(j0.p(h.a_3, b.b(8.0f)))
        }
        f1.b(
            text = androidx.compose.ui.res.b.b(label),
            maxLines = 1,
            style = f.a.o(height)
        )
    }
}
