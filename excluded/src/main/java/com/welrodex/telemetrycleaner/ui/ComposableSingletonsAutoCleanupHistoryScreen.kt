/*
 * Holds four shared lambdas for the auto-cleanup history screen: two take a composer and a changed
 * flag, and two also take a first parameter that they ignore. Each body first asks composer.j
 * whether to run. If it may run, the body reads its string or icon resources through the composer
 * and passes them to q0.b or androidx.compose.material3.r.a, inside an optional i.i / i.h trace
 * pair. If not, it calls only composer.g(). The removals heading also keeps a semantics block from
 * one run to the next through the composer.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.foundation.layout.a0
import androidx.compose.material3.q0
import androidx.compose.material3.w
import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b
import androidx.compose.ui.h
import androidx.compose.ui.res.a
import androidx.compose.ui.semantics.c
import androidx.compose.ui.semantics.d

import com.welrodex.telemetrycleaner.R

// Capture-free composable lambdas of AutoCleanupHistoryScreen, created once and shared.
internal object `ComposableSingletons$AutoCleanupHistoryScreenKt` {
    /**
     * The key passed to b.b, 925207786, equals the number in the field name. Every field in these
     * objects keeps that pairing, and an underscore in the name marks a negative key, as with
     * lambda$_148438479 and -148438479. This body shows the history title string.
     */
    internal val `lambda$925207786`: Function2<g, Int, Unit> =
        b.b(
            925207786,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C46@2048L51,46@2043L57:AutoCleanupHistoryScreen.kt#wy05kz")
            // The first argument to composer.j is false only when the low two bits of changed
            // equal binary 10. For example, changed = 2 gives (2 and 3) = 2, so false, while 0, 1
            // or 3 give true. The second argument is bit 0 of changed on its own.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                // The trace pair runs only when i.d() returns true. i.i at the start repeats the
                // key given to b.b, and i.h after the content closes it, so any edit to the body
                // keeps the content between the two calls.
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        925207786,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$AutoCleanupHistoryScreenKt.lambda\$925207786.<anonymous> (AutoCleanupHistoryScreen.kt:46)",
                    )
                }
                // The title text is looked up from R.string.auto_cleanup_history_title each time
                // the body runs. Apart from that text, the composer and the three trailing ints,
                // every argument here is 0, null or false.
                q0.b(
                    androidx.compose.ui.res.b.b(
                        R.string.auto_cleanup_history_title,
                        composer,
                        0,
                    ),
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
                // Reached only when composer.j returns false. No resource is read and no q0.b call
                // happens on this path.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Same shape and gate as the title lambda above, but its content is the back-arrow icon. The
     * key 1180386698 matches the field name.
     */
    internal val `lambda$1180386698`: Function2<g, Int, Unit> =
        b.b(
            1180386698,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C50@2248L41,51@2340L38,49@2214L191:AutoCleanupHistoryScreen.kt#wy05kz")
            // Same low-two-bit test: changed = 2 skips to composer.g(), and 0, 1 or 3 go on to the
            // icon.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1180386698,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$AutoCleanupHistoryScreenKt.lambda\$1180386698.<anonymous> (AutoCleanupHistoryScreen.kt:49)",
                    )
                }
                // The painter comes from R.drawable.ic_arrow_back through a.a, and its text from
                // R.string.navigate_back. Both are read through the composer on every run, with
                // nothing kept between runs.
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
                // Skip path for the back icon: only composer.g() runs.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Takes an ignored androidx.compose.foundation.lazy.b first parameter, then the composer and
     * changed. It draws the removals heading with top-side spacing, a heading semantics block kept
     * across runs, and a style from w.
     */
    internal val `lambda$258841101`: Function3<androidx.compose.foundation.lazy.b, g, Int, Unit> =
        b.b(
            258841101,
            false,
        ) { _: androidx.compose.foundation.lazy.b, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C70@3063L54,71@3194L13,72@3255L10,69@3026L273:AutoCleanupHistoryScreen.kt#wy05kz")
            // With three parameters the test masks changed with 0x11 and compares the result to
            // 16. It is false only when bit 4 is set and bit 0 is clear: changed = 16 gives false,
            // while 17 (masked to 0x11) and 0 both give true.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        258841101,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$AutoCleanupHistoryScreenKt.lambda\$258841101.<anonymous> (AutoCleanupHistoryScreen.kt:69)",
                    )
                }
                // The heading text is read from R.string.auto_cleanup_history_removals on each
                // run.
                val title = androidx.compose.ui.res.b.b(
                    R.string.auto_cleanup_history_removals,
                    composer,
                    0,
                )
                // The modifier starts from h.a, and only the second of its four float slots is
                // nonzero: 12f, passed through androidx.compose.ui.unit.a.b.
                val modifier = a0
                    .j(
                        h.a,
                        0f,
                        androidx.compose.ui.unit.a.b(12f),
                        0f,
                        0f,
                        13,
                        null,
                    )
                // i.g here and i.f after the if block bracket the read-and-store steps for the
                // semantics block. The key -361799014 keeps this bracket apart from any other, and
                // each opening call is matched by one closing call.
                androidx.compose.runtime.i.g(composer, -361799014, "CC(remember):AutoCleanupHistoryScreen.kt#9igjgp")
                // When the value read back is the very object g.a.a() returns (=== identity, not
                // equality), a new block is built and passed to composer.H. Any other value is
                // used as it stands, so later runs hand q0.b the block stored on the first run.
                var semanticsBlock = composer.k()
                val emptyMarker = g.a.a()
                if (semanticsBlock === emptyMarker) {
                    // Marks the title as a heading for accessibility services.
                    val block = { properties: d -> c.b(properties) }
                    composer.H(block)
                    semanticsBlock = block
                }
                // Closes the bracket opened by i.g above. It runs on both the build path and the
                // reuse path.
                androidx.compose.runtime.i.f(composer)
                // The style is read from w.a.d(composer, w.b) anew on every run and is not held
                // with the semantics block.
                val style = w.a.d(composer, w.b).h()
                // The text gets the padded modifier joined with the kept semantics block through
                // androidx.compose.ui.semantics.b.b, and the style from above. The trailing int
                // differs from the title call's because more of the arguments are set here.
                q0.b(
                    title,
                    androidx.compose.ui.semantics.b.b(modifier, false, semanticsBlock as Function1<d, Unit>, 1, null),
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
                    style,
                    composer,
                    0,
                    0,
                    131068,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                // Skip path: the heading, its modifier and the semantics block are all left
                // untouched.
                composer.g()
            }
        } as Function3<androidx.compose.foundation.lazy.b, g, Int, Unit>

    /**
     * Shows the R.string.auto_cleanup_history_no_removals text with both a text style and a text
     * color taken from w. Like the heading, it ignores its first parameter.
     */
    internal val `lambda$_148438479`: Function3<androidx.compose.foundation.lazy.b, g, Int, Unit> =
        b.b(
            -148438479,
            false,
        ) { _: androidx.compose.foundation.lazy.b, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C78@3460L57,79@3569L10,80@3642L11,77@3419L278:AutoCleanupHistoryScreen.kt#wy05kz")
            // Same 0x11 / 16 test as the heading: changed = 16 skips, and any value with bit 0 set
            // runs the body.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -148438479,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$AutoCleanupHistoryScreenKt.lambda\$-148438479.<anonymous> (AutoCleanupHistoryScreen.kt:77)",
                    )
                }
                val text = androidx.compose.ui.res.b.b(
                    R.string.auto_cleanup_history_no_removals,
                    composer,
                    0,
                )
                // Both style and color are read from w on every run. The style comes through
                // w.a.d(...).a(), and the color through w.a.a(...).g().
                val style = w.a.d(composer, w.b).a()
                val color = w.a.a(composer, w.b).g()
                // The color goes in the third argument, where the other q0.b calls in this file
                // pass 0. The style goes in the slot just before the composer.
                q0.b(
                    text,
                    null,
                    color,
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
                    style,
                    composer,
                    0,
                    0,
                    131066,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                // Skip path for the empty-state text.
                composer.g()
            }
        } as Function3<androidx.compose.foundation.lazy.b, g, Int, Unit>
}
