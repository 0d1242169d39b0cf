/*
 * Builds two screen bodies with do-nothing callbacks. The first calls CleanerScreen with scan and
 * two callbacks. The second builds a new AutoCleanupHistory and calls AutoCleanupHistoryScreen
 * with a back callback. Each callback goes through an i.g / composer.k / composer.H / i.f
 * sequence, so a run that finds a stored callback reuses it instead of making a new one.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b

import com.welrodex.telemetrycleaner.data.AutoCleanupHistory
import com.welrodex.telemetrycleaner.feature.CleanerIntent

// Capture-free composable lambdas of the previews, created once and shared.
internal object `ComposableSingletons$CleanerPreviewsKt` {
    /**
     * Key 675739184 matches the field name. The body hands CleanerScreen an intent callback and an
     * action callback, both of which do nothing.
     */
    internal val `lambda$675739184`: Function2<g, Int, Unit> =
        b.b(
            675739184,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C370@17182L2,370@17203L2,370@17151L55:CleanerPreviews.kt#wy05kz")
            // Low-two-bit gate: changed = 2 makes the first argument false, and 0, 1 and 3 make it
            // true.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        675739184,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerPreviewsKt.lambda\$675739184.<anonymous> (CleanerPreviews.kt:370)",
                    )
                }
                // Two read-and-store brackets follow, with the distinct keys 845295442 and
                // 845296114. Each i.g is closed by its own i.f before the next one opens.
                androidx.compose.runtime.i.g(composer, 845295442, "CC(remember):CleanerPreviews.kt#9igjgp")
                var intentCallback = composer.k()
                val emptyMarker = g.a.a()
                // A new callback is made only when composer.k() returns the g.a.a() marker object.
                // Any other value read back is cast to Function1<CleanerIntent, Unit> and used as
                // it stands.
                if (intentCallback === emptyMarker) {
                    // Accepts a CleanerIntent and discards it, so any intent the screen sends has
                    // no effect.
                    val callback = { _: CleanerIntent -> }
                    composer.H(callback)
                    intentCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                androidx.compose.runtime.i.g(composer, 845296114, "CC(remember):CleanerPreviews.kt#9igjgp")
                var actionCallback = composer.k()
                val emptyMarker2 = g.a.a()
                // Same marker test for the action callback. The stored value is later cast to
                // Function0<Unit>, so anything stored here must be a no-argument lambda.
                if (actionCallback === emptyMarker2) {
                    val callback = { }
                    composer.H(callback)
                    actionCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // CleanerScreen gets scan, the two kept callbacks and a null fourth argument.
                CleanerScreen(
                    scan,
                    intentCallback as Function1<CleanerIntent, Unit>,
                    actionCallback as Function0<Unit>,
                    null,
                    composer,
                    432,
                    8,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Calls AutoCleanupHistoryScreen with a new AutoCleanupHistory and a do-nothing back callback.
     */
    internal val `lambda$170973626`: Function2<g, Int, Unit> =
        b.b(
            170973626,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C444@20249L2,444@20183L69:CleanerPreviews.kt#wy05kz")
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        170973626,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerPreviewsKt.lambda\$170973626.<anonymous> (CleanerPreviews.kt:444)",
                    )
                }
                // AutoCleanupHistory() is built with no arguments on every run of the body. Unlike
                // the back callback, it is never passed to composer.H.
                val history = AutoCleanupHistory()
                androidx.compose.runtime.i.g(composer, 1096899772, "CC(remember):CleanerPreviews.kt#9igjgp")
                var backCallback = composer.k()
                val emptyMarker = g.a.a()
                // The back lambda is built only when the marker comes back, and later runs reuse
                // the stored one.
                if (backCallback === emptyMarker) {
                    val callback = { }
                    composer.H(callback)
                    backCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // Passes the history, the back callback cast to Function0<Unit>, the composer and
                // 48.
                AutoCleanupHistoryScreen(
                    history,
                    backCallback as Function0<Unit>,
                    composer,
                    48,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>
}
