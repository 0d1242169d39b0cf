/*
 * Holds two composable lambdas for the sheet components, each built once by b.b and stored in an
 * internal var so every use shares one instance. The first calls d.a.a on h.a_3 tagged through f.a
 * as "cleaner_sheet_drag_handle", and any lookup by that tag must change with it. The second
 * passes the close drawable and the close string to z.a. Both follow the same guard shape: content
 * is emitted only when j returns true, otherwise composer.g() runs.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.compose.material3.d
import androidx.compose.material3.z
import androidx.compose.runtime.g
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.b
import androidx.compose.ui.h
import androidx.compose.ui.platform.f
import androidx.compose.ui.res.a

import com.welrodex.telemetrycleaner.R

// Static composable lambdas used by SheetComponents.
internal object `ComposableSingletons$SheetComponentsKt` {
    // Sheet drag handle tagged for tests.
    internal var `lambda$68660941`: (g, Int) -> Unit = b.b(
        68660941,
        false
    ) { composer: g, changed: Int ->
        i.e(
            composer,
            "C49@2244L93:SheetComponents.kt#yuo4tb"
        )
        if (composer.j(
                changed and 3 != 2,
                changed and 1
            )
        ) {
            // i.d() is checked again before i.i and before i.h, so the two calls run as a pair or
            // not at all, and any new content belongs between them.
            if (i.d()) {
                i.i(68660941, changed, -1, "com.welrodex.telemetrycleaner.ui.components.ComposableSingletons\$SheetComponentsKt.lambda\$68660941.<anonymous> (SheetComponents.kt:49)")
            }
            d.a.a(
                f.a(
                    h.a_3,
                    "cleaner_sheet_drag_handle"
                ), 0.0f, 0.0f, null, 0L, composer, 196614, 30
            )
            if (i.d()) {
                i.h()
            }
        } else {
            composer.g()
        }
    } as (g, Int) -> Unit

    // Close icon.
    internal var `lambda$-1947865609`: (g, Int) -> Unit = b.b(
        -1947865609,
        false
    ) { composer: g, changed: Int ->
        i.e(
            composer,
            "C99@3956L36,100@4031L30,98@3924L152:SheetComponents.kt#yuo4tb"
        )
        // This uses the same check as the drag handle: a changed value whose low two bits equal 2
        // skips straight to composer.g().
        if (composer.j(
                changed and 3 != 2,
                changed and 1
            )
        ) {
            if (i.d()) {
                i.i(-1947865609, changed, -1, "com.welrodex.telemetrycleaner.ui.components.ComposableSingletons\$SheetComponentsKt.lambda\$-1947865609.<anonymous> (SheetComponents.kt:98)")
            }
            z.a(
                a.a(
                    R.drawable.ic_close,
                    composer,
                    0
                ),
                androidx.compose.ui.res.b.b(R.string.close, composer, 0),
                null,
                0L,
                composer,
                androidx.compose.ui.graphics.painter.a.f,
                12
            )
            if (i.d()) {
                i.h()
            }
        } else {
            composer.g()
        }
    } as (g, Int) -> Unit
}
