/*
 * Holds three shared lambdas for the package-directory screen: a title string, a back-arrow icon,
 * and a body that calls PackageDirectoryScreen with two do-nothing callbacks. Each body passes
 * through composer.j before doing any work and falls back to composer.g() when told not to run.
 * The third body keeps its two callbacks across runs through separate i.g / i.f brackets, reusing
 * whatever composer.k() returns unless it is the g.a.a() marker.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.material3.q0
import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b
import androidx.compose.ui.res.a

import com.welrodex.telemetrycleaner.R

// Capture-free composable lambdas of PackageDirectoryScreen, created once and shared.
internal object `ComposableSingletons$PackageDirectoryScreenKt` {
    /**
     * Shows R.string.package_directory_title, with key 1346090559 as in the field name.
     */
    internal val `lambda$1346090559`: Function2<g, Int, Unit> =
        b.b(
            1346090559,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C52@2322L48,52@2317L54:PackageDirectoryScreen.kt#wy05kz")
            // The first argument is false only for the low bits 10 of changed, as with changed =
            // 2.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1346090559,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$PackageDirectoryScreenKt.lambda\$1346090559.<anonymous> (PackageDirectoryScreen.kt:52)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.package_directory_title, composer, 0),
                    null,
                    0,
                    null,
                    0,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    0,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    262142,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                // Skip path for the title.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Back-arrow icon from R.drawable.ic_arrow_back, with R.string.navigate_back as its text, the
     * same content as the back icons for the history and settings screens.
     */
    internal val `lambda$2097576351`: Function2<g, Int, Unit> =
        b.b(
            2097576351,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C56@2519L41,57@2611L38,55@2485L191:PackageDirectoryScreen.kt#wy05kz")
            // Same two-bit gate.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        2097576351,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$PackageDirectoryScreenKt.lambda\$2097576351.<anonymous> (PackageDirectoryScreen.kt:55)",
                    )
                }
                androidx.compose.material3.r.a(
                    a.a(R.drawable.ic_arrow_back, composer, 0),
                    androidx.compose.ui.res.b.b(R.string.navigate_back, composer, 0),
                    null,
                    0,
                    composer,
                    androidx.compose.ui.graphics.painter.a.f,
                    12,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Calls PackageDirectoryScreen with two do-nothing callbacks kept across runs.
     */
    internal val `lambda$_1672419879`: Function2<g, Int, Unit> =
        b.b(
            -1672419879,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C169@7167L2,169@7180L2,169@7129L54:PackageDirectoryScreen.kt#wy05kz")
            // changed = 2 skips both the callback reads and the screen call.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1672419879,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$PackageDirectoryScreenKt.lambda\$-1672419879.<anonymous> (PackageDirectoryScreen.kt:169)",
                    )
                }
                // The first bracket, with key -877733477, keeps the first callback. It has to
                // close with i.f before the second bracket, -877733061, opens.
                androidx.compose.runtime.i.g(composer, -877733477, "CC(remember):PackageDirectoryScreen.kt#9igjgp")
                var firstCallback = composer.k()
                val emptyMarker = g.a.a()
                // A callback is built and stored through composer.H only when the marker object
                // comes back. Otherwise the stored one is cast to Function0<Unit> and reused.
                if (firstCallback === emptyMarker) {
                    val callback = { }
                    composer.H(callback)
                    firstCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                androidx.compose.runtime.i.g(composer, -877733061, "CC(remember):PackageDirectoryScreen.kt#9igjgp")
                var secondCallback = composer.k()
                val emptyMarker2 = g.a.a()
                // Same marker test for the second callback, kept in its own slot under the second
                // key.
                if (secondCallback === emptyMarker2) {
                    val callback = { }
                    composer.H(callback)
                    secondCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // Both kept callbacks go to PackageDirectoryScreen in this order, followed by the
                // composer and 54.
                PackageDirectoryScreen(
                    firstCallback as Function0<Unit>,
                    secondCallback as Function0<Unit>,
                    composer,
                    54,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>
}
