/*
 * Holds the shared lambdas for the settings screen: titles, a back icon, a spinner, labels for the
 * save, cancel and confirm actions, interval texts, and bodies that call AutoCleanupEnableDialog,
 * AutoCleanupIntervalDialog, ThemeSettings and SettingsGroup. Each body gates on composer.j and
 * wraps its content in an optional i.i / i.h trace pair. The dialog and theme bodies keep their
 * do-nothing callbacks across runs through i.g / composer.k / composer.H / i.f brackets. The
 * appearance group passes the sibling field lambda$1486184388 as its content, so those two fields
 * work as a pair.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.foundation.layout.f0
import androidx.compose.foundation.layout.i0
import androidx.compose.foundation.layout.t
import androidx.compose.material3.d0
import androidx.compose.material3.q0
import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b
import androidx.compose.ui.h
import androidx.compose.ui.res.a

import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.ThemePalette

// Capture-free composable lambdas of SettingsScreen, created once and shared.
internal object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Shows R.string.settings as the screen title.
     */
    internal val `lambda$_294846934`: Function2<g, Int, Unit> =
        b.b(
            -294846934,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C102@4529L33,102@4524L39:SettingsScreen.kt#wy05kz")
            // The first argument to composer.j is false only when (changed and 3) == 2.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -294846934,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-294846934.<anonymous> (SettingsScreen.kt:102)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.settings, composer, 0),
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
     * Back-arrow icon with the navigate-back text, the same content as the back icons of the other
     * screens.
     */
    internal val `lambda$_1385361718`: Function2<g, Int, Unit> =
        b.b(
            -1385361718,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C106@4711L41,107@4803L38,105@4677L191:SettingsScreen.kt#wy05kz")
            // changed = 2 skips, and 0, 1 and 3 draw the icon.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1385361718,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1385361718.<anonymous> (SettingsScreen.kt:105)",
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
     * Calls d0.a with a modifier built from h.a and 20f, a second size of 2f, and otherwise zero
     * arguments.
     */
    internal val `lambda$707294637`: Function2<g, Int, Unit> =
        b.b(
            707294637,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C166@7675L67:SettingsScreen.kt#wy05kz")
            // Two-bit gate as above.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        707294637,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$707294637.<anonymous> (SettingsScreen.kt:166)",
                    )
                }
                // Both the 20f and the 2f go through androidx.compose.ui.unit.a.b, and nothing
                // else in the call varies between runs.
                d0.a(
                    i0.k(
                        h.a,
                        androidx.compose.ui.unit.a.b(20f),
                    ),
                    0,
                    androidx.compose.ui.unit.a.b(2f),
                    0,
                    0,
                    0f,
                    composer,
                    390,
                    58,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Shows R.string.settings_disable_on_uninstall_failure_description as plain text.
     */
    internal val `lambda$2010924906`: Function2<g, Int, Unit> =
        b.b(
            2010924906,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C416@17068L74,416@17063L80:SettingsScreen.kt#wy05kz")
            // changed = 2 skips the description.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        2010924906,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$2010924906.<anonymous> (SettingsScreen.kt:416)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.settings_disable_on_uninstall_failure_description, composer, 0),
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
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * The save label, an f0 lambda showing R.string.settings_save.
     */
    internal val `lambda$1214480913`: Function3<f0, g, Int, Unit> =
        b.b(
            1214480913,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C529@21382L38,529@21377L44:SettingsScreen.kt#wy05kz")
            // f0 gate: the body is skipped only when bit 4 is set and bit 0 is clear, as in
            // changed = 16.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1214480913,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1214480913.<anonymous> (SettingsScreen.kt:529)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(
                        R.string.settings_save,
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
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * A cancel label under key 1284128787. A second cancel label with the same body sits at
     * lambda$1221048886 under its own key.
     */
    internal val `lambda$1284128787`: Function3<f0, g, Int, Unit> =
        b.b(
            1284128787,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C533@21524L31,533@21519L37:SettingsScreen.kt#wy05kz")
            // Same 0x11 / 16 test.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1284128787,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1284128787.<anonymous> (SettingsScreen.kt:533)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.cancel, composer, 0),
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
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * Shows R.string.settings_auto_cleanup_interval.
     */
    internal val `lambda$_2096756840`: Function2<g, Int, Unit> =
        b.b(
            -2096756840,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C510@20518L55,510@20513L61:SettingsScreen.kt#wy05kz")
            // Low-two-bit gate.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -2096756840,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-2096756840.<anonymous> (SettingsScreen.kt:510)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.settings_auto_cleanup_interval, composer, 0),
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
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Shows R.string.settings_auto_cleanup_interval_error. The body always shows the same text,
     * and this field holds no check of its own.
     */
    internal val `lambda$_1137573025`: Function2<g, Int, Unit> =
        b.b(
            -1137573025,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C521@21085L61,521@21080L67:SettingsScreen.kt#wy05kz")
            // changed = 2 skips, and other low-bit values run the body.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1137573025,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1137573025.<anonymous> (SettingsScreen.kt:521)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.settings_auto_cleanup_interval_error, composer, 0),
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
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Shows R.string.settings_auto_cleanup_interval_unit.
     */
    internal val `lambda$_989497293`: Function2<g, Int, Unit> =
        b.b(
            -989497293,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C516@20788L60,516@20783L66:SettingsScreen.kt#wy05kz")
            // Same two-bit gate.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -989497293,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-989497293.<anonymous> (SettingsScreen.kt:516)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.settings_auto_cleanup_interval_unit, composer, 0),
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
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * The confirm label for enabling auto cleanup, an f0 lambda showing
     * R.string.auto_cleanup_enable_confirm.
     */
    internal val `lambda$_177904716`: Function3<f0, g, Int, Unit> =
        b.b(
            -177904716,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C552@22380L52,552@22375L58:SettingsScreen.kt#wy05kz")
            // Skipped only for (changed and 0x11) == 16.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -177904716,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-177904716.<anonymous> (SettingsScreen.kt:552)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.auto_cleanup_enable_confirm, composer, 0),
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
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * The second cancel label, identical in body to lambda$1284128787 but a separate instance with
     * key 1221048886.
     */
    internal val `lambda$1221048886`: Function3<f0, g, Int, Unit> =
        b.b(
            1221048886,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C557@22552L31,557@22547L37:SettingsScreen.kt#wy05kz")
            // f0 gate, as with the other labels.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1221048886,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1221048886.<anonymous> (SettingsScreen.kt:557)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.cancel, composer, 0),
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
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * Shows R.string.auto_cleanup_enable_title.
     */
    internal val `lambda$_802578693`: Function2<g, Int, Unit> =
        b.b(
            -802578693,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C548@22114L50,548@22109L56:SettingsScreen.kt#wy05kz")
            // Two-bit gate: changed = 2 skips.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -802578693,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-802578693.<anonymous> (SettingsScreen.kt:548)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.auto_cleanup_enable_title, composer, 0),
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
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Calls AutoCleanupEnableDialog with the literal 30 and two do-nothing callbacks kept across
     * runs.
     */
    internal val `lambda$1132353872`: Function2<g, Int, Unit> =
        b.b(
            1132353872,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C569@22996L2,569@23012L2,569@22938L77:SettingsScreen.kt#wy05kz")
            // changed = 2 leads straight to composer.g(), with no callback reads.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1132353872,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1132353872.<anonymous> (SettingsScreen.kt:569)",
                    )
                }
                // Bracket keys 1565347282 and 1565347794 keep the confirm and dismiss callbacks in
                // separate slots. Each i.g closes with its i.f before the next one opens.
                androidx.compose.runtime.i.g(composer, 1565347282, "CC(remember):SettingsScreen.kt#9igjgp")
                var confirmCallback = composer.k()
                val emptyMarker = g.a.a()
                // Built only when composer.k() returns the g.a.a() marker. On later runs the
                // stored lambda is cast to Function0<Unit> and passed on.
                if (confirmCallback === emptyMarker) {
                    val callback = { }
                    composer.H(callback)
                    confirmCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                androidx.compose.runtime.i.g(composer, 1565347794, "CC(remember):SettingsScreen.kt#9igjgp")
                var dismissCallback = composer.k()
                val emptyMarker2 = g.a.a()
                // Same identity test against a freshly fetched marker, for the dismiss callback.
                if (dismissCallback === emptyMarker2) {
                    val callback = { }
                    composer.H(callback)
                    dismissCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // Arguments in order: 30, the confirm callback, the dismiss callback, the composer
                // and 438.
                AutoCleanupEnableDialog(
                    30,
                    confirmCallback as Function0<Unit>,
                    dismissCallback as Function0<Unit>,
                    composer,
                    438,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Calls AutoCleanupIntervalDialog with 30, a callback that takes an Int and ignores it, and a
     * do-nothing dismiss callback.
     */
    internal val `lambda$1390250766`: Function2<g, Int, Unit> =
        b.b(
            1390250766,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C578@23322L2,578@23338L2,578@23262L79:SettingsScreen.kt#wy05kz")
            // Same two-bit gate as the enable dialog body.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1390250766,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1390250766.<anonymous> (SettingsScreen.kt:578)",
                    )
                }
                // Keys 296159312 and 296159824 separate the interval and dismiss slots.
                androidx.compose.runtime.i.g(composer, 296159312, "CC(remember):SettingsScreen.kt#9igjgp")
                var intervalCallback = composer.k()
                val emptyMarker = g.a.a()
                if (intervalCallback === emptyMarker) {
                    // Takes an Int and discards it, so whatever value the dialog passes has no
                    // effect.
                    val callback = { _: Int -> }
                    composer.H(callback)
                    intervalCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                androidx.compose.runtime.i.g(composer, 296159824, "CC(remember):SettingsScreen.kt#9igjgp")
                var dismissCallback = composer.k()
                val emptyMarker2 = g.a.a()
                // Dismiss callback, stored only when the marker comes back.
                if (dismissCallback === emptyMarker2) {
                    val callback = { }
                    composer.H(callback)
                    dismissCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // The stored interval callback is cast to Function1<Int, Unit>, so any value kept
                // in that slot has to accept one Int.
                AutoCleanupIntervalDialog(
                    30,
                    intervalCallback as Function1<Int, Unit>,
                    dismissCallback as Function0<Unit>,
                    composer,
                    438,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Content for the appearance group: calls ThemeSettings with ThemePalette.PURPLE, a palette
     * callback that does nothing, and true. Its first parameter, of type t, is ignored.
     */
    internal val `lambda$1486184388`: Function3<t, g, Int, Unit> =
        b.b(
            1486184388,
            false,
        ) { _: t, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C588@23742L2,588@23696L75:SettingsScreen.kt#wy05kz")
            // Three-parameter gate: skipped only when (changed and 0x11) == 16.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1486184388,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1486184388.<anonymous> (SettingsScreen.kt:588)",
                    )
                }
                // The palette is the fixed enum value PURPLE on every run, not a value kept across
                // runs.
                val currentPalette = ThemePalette.PURPLE
                androidx.compose.runtime.i.g(composer, -2000910778, "CC(remember):SettingsScreen.kt#9igjgp")
                var paletteCallback = composer.k()
                val emptyMarker = g.a.a()
                // The callback accepts a ThemePalette and discards it. It is built only when the
                // g.a.a() marker comes back.
                if (paletteCallback === emptyMarker) {
                    val callback = { _: ThemePalette -> }
                    composer.H(callback)
                    paletteCallback = callback
                }
                androidx.compose.runtime.i.f(composer)
                // Passes the palette, the kept callback, true, the composer, 438 and 0.
                ThemeSettings(
                    currentPalette,
                    paletteCallback as Function1<ThemePalette, Unit>,
                    true,
                    composer,
                    438,
                    0,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function3<t, g, Int, Unit>

    /**
     * Calls SettingsGroup with the R.string.settings_group_appearance title and the
     * lambda$1486184388 field as its content, so the ThemeSettings body above is what fills this
     * group.
     */
    internal val `lambda$763091204`: Function2<g, Int, Unit> =
        b.b(
            763091204,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C587@23630L50,587@23616L165:SettingsScreen.kt#wy05kz")
            // changed = 2 skips both the title lookup and the SettingsGroup call.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        763091204,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$SettingsScreenKt.lambda\$763091204.<anonymous> (SettingsScreen.kt:587)",
                    )
                }
                // The content argument is the shared field itself, not a new lambda, so every run
                // passes the same instance.
                SettingsGroup(
                    androidx.compose.ui.res.b.b(R.string.settings_group_appearance, composer, 0),
                    `lambda$1486184388`,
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
