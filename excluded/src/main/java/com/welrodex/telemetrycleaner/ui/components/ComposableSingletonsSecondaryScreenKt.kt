/*
 * Holds three composable lambdas, each built once when the object is created and kept in an
 * internal var, so every use by the secondary screen shares one instance instead of making a new
 * lambda per call. Each is wrapped by b.b under a numeric key that also appears in its name and in
 * its i.i call, and the three copies must stay equal when one is changed. The first passes the
 * arrow-back drawable and the navigate-back string to z.a. The other two take a g0 argument and
 * emit nothing beyond the guard and tracing calls.
 */
package com.welrodex.telemetrycleaner.ui.components

import androidx.compose.foundation.layout.g0
import androidx.compose.material3.z
import androidx.compose.runtime.g
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.b
import androidx.compose.ui.res.a

import com.welrodex.telemetrycleaner.R

// Static composable lambdas used by SecondaryScreen.
internal object `ComposableSingletons$SecondaryScreenKt` {
    // Back navigation icon.
    internal var `lambda$-1022538938`: (g, Int) -> Unit = b.b(-1022538938, false) { composer: g, changed: Int ->
        i.e(
            composer,
            "C54@2355L41,55@2431L38,53@2337L143:SecondaryScreen.kt#yuo4tb"
        )
        // (changed and 3) is compared with 2, so a changed of 2 gives false while 0, 1 or 3 gives
        // true, and the low bit is passed as the second argument; when j returns false, the else
        // branch calls composer.g() instead of emitting content.
        if (composer.j(
                changed and 3 != 2,
                changed and 1
            )
        ) {
            if (i.d()) {
                i.i(-1022538938, changed, -1, "com.welrodex.telemetrycleaner.ui.components.ComposableSingletons\$SecondaryScreenKt.lambda\$-1022538938.<anonymous> (SecondaryScreen.kt:53)")
            }
            z.a(a.a(R.drawable.ic_arrow_back, composer, 0), androidx.compose.ui.res.b.b(R.string.navigate_back, composer, 0), null, 0L, composer, androidx.compose.ui.graphics.painter.a.f, 12)
            if (i.d()) {
                i.h()
            }
        } else {
            composer.g()
        }
    } as (g, Int) -> Unit

    // Empty scoped content.
    internal var `lambda$40280432`: (g0, g, Int) -> Unit = b.b(40280432, false) { _: g0, composer: g, changed: Int ->
        i.e(composer, "C:SecondaryScreen.kt#yuo4tb")
        // The lambdas with a g0 parameter test mask 0x11 against 16 instead: a changed of 16 gives
        // false, while 17 gives true.
        if (composer.j((changed and 0x11) != 16, changed and 1)) {
            if (i.d()) {
                i.i(40280432, changed, -1, "com.welrodex.telemetrycleaner.ui.components.ComposableSingletons\$SecondaryScreenKt.lambda\$40280432.<anonymous> (SecondaryScreen.kt:66)")
            }
            if (i.d()) {
                i.h()
            }
        } else {
            composer.g()
        }
    } as (g0, g, Int) -> Unit

    // Empty scoped content.
    internal var `lambda$-237503122`: (g0, g, Int) -> Unit = b.b(
        -237503122,
        false
    ) { _: g0, composer: g, changed: Int ->
        i.e(
            composer,
            "C:SecondaryScreen.kt#yuo4tb"
        )
        if (composer.j((changed and 0x11) != 16, changed and 1)) {
            if (i.d()) {
                i.i(-237503122, changed, -1, "com.welrodex.telemetrycleaner.ui.components.ComposableSingletons\$SecondaryScreenKt.lambda\$-237503122.<anonymous> (SecondaryScreen.kt:94)")
            }
            if (i.d()) {
                i.h()
            }
        } else {
            composer.g()
        }
    } as (g0, g, Int) -> Unit
}
