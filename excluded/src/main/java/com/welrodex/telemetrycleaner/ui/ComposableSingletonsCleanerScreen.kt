/*
 * Holds eight shared lambdas for the cleaner screen. Two render icons and six render text labels,
 * one of them being the app name, whose call takes extra arguments. Every body follows the same
 * pattern: composer.j decides between drawing the content and calling only composer.g(), and an
 * optional i.i / i.h pair wraps the content when i.d() is true. The Function3 lambdas ignore their
 * f0 first parameter, and no body keeps any state across runs.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.foundation.layout.f0
import androidx.compose.material3.q0
import androidx.compose.material3.w
import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b
import androidx.compose.ui.res.a
import androidx.compose.ui.text.style.h

import com.welrodex.telemetrycleaner.R

// Capture-free composable lambdas of CleanerScreen, created once and shared.
internal object `ComposableSingletons$CleanerScreenKt` {
    /**
     * Shows R.string.app_name. The key -1230835820 appears in the field name with an underscore in
     * place of the minus sign.
     */
    internal val `lambda$_1230835820`: Function2<g, Int, Unit> =
        b.b(
            -1230835820,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C216@10088L33,216@10083L87:CleanerScreen.kt#wy05kz")
            // Runs the body unless the low two bits of changed are binary 10. For example, changed
            // = 6 gives (6 and 3) = 2, so the body is skipped.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1230835820,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$-1230835820.<anonymous> (CleanerScreen.kt:216)",
                    )
                }
                // Unlike the plain label calls, this call passes h.a.a(), false and 1 where those
                // calls pass 0, false and 0. It also ends with 24960 and 241662 rather than 0 and
                // 262142, so all of these change together if an argument is added or dropped.
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.app_name, composer, 0),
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
                    h.a.a(),
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    24960,
                    241662,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                // Skip path: the app name is not read.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Shows the settings icon, with R.string.settings as its text.
     */
    internal val `lambda$722813684`: Function2<g, Int, Unit> =
        b.b(
            722813684,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C220@10294L39,221@10376L33,219@10268L160:CleanerScreen.kt#wy05kz")
            // Same two-bit gate as the title lambda.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        722813684,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$722813684.<anonymous> (CleanerScreen.kt:219)",
                    )
                }
                // The painter comes from R.drawable.ic_settings and the text from
                // R.string.settings. Both are fetched through the composer on every run.
                androidx.compose.material3.r.a(
                    a.a(R.drawable.ic_settings, composer, 0),
                    androidx.compose.ui.res.b.b(R.string.settings, composer, 0),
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
                // Skip path for the settings icon.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * Shows the refresh icon from R.drawable.ic_refresh, with R.string.refresh as its text. Apart
     * from the resource ids and the key, the call matches the settings icon call.
     */
    internal val `lambda$_940786969`: Function2<g, Int, Unit> =
        b.b(
            -940786969,
            false,
        ) { composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C228@10606L38,229@10687L32,227@10580L158:CleanerScreen.kt#wy05kz")
            // changed = 2 skips the icon, and 0, 1 or 3 draw it.
            if (composer.j((changed and 3) != 2, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -940786969,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$-940786969.<anonymous> (CleanerScreen.kt:227)",
                    )
                }
                androidx.compose.material3.r.a(
                    a.a(R.drawable.ic_refresh, composer, 0),
                    androidx.compose.ui.res.b.b(R.string.refresh, composer, 0),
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
                // Skip path for the refresh icon.
                composer.g()
            }
        } as Function2<g, Int, Unit>

    /**
     * First of five label lambdas whose first parameter, of type f0, is ignored. This one shows
     * R.string.view_details.
     */
    internal val `lambda$1264084189`: Function3<f0, g, Int, Unit> =
        b.b(
            1264084189,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C550@25279L37,550@25274L43:CleanerScreen.kt#wy05kz")
            // The f0 lambdas use the 0x11 / 16 test: the body is skipped only when bit 4 is set
            // and bit 0 is clear. For example, changed = 16 skips, and 17 runs.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        1264084189,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$1264084189.<anonymous> (CleanerScreen.kt:550)",
                    )
                }
                // A plain label: only the text, the composer and the trailing ints are set, and
                // every other argument is 0, null or false.
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.view_details, composer, 0),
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
     * Shows R.string.restore, with the same shape as the view-details label.
     */
    internal val `lambda$_830291987`: Function3<f0, g, Int, Unit> =
        b.b(
            -830291987,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C557@25660L32,557@25655L38:CleanerScreen.kt#wy05kz")
            // The body is skipped only when (changed and 0x11) equals 16.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -830291987,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$-830291987.<anonymous> (CleanerScreen.kt:557)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.restore, composer, 0),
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
                // Skip path for the restore label.
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * Shows R.string.uninstall, with the same shape and gate as the other f0 labels.
     */
    internal val `lambda$771250582`: Function3<f0, g, Int, Unit> =
        b.b(
            771250582,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C565@26058L34,565@26053L40:CleanerScreen.kt#wy05kz")
            // changed = 16 skips, while 0 or 17 draw the label.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        771250582,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$771250582.<anonymous> (CleanerScreen.kt:565)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.uninstall, composer, 0),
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
     * Shows R.string.cancel. The settings screen has its own cancel label lambdas, so changing
     * this one does not affect them.
     */
    internal val `lambda$_495321295`: Function3<f0, g, Int, Unit> =
        b.b(
            -495321295,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C700@31585L31,700@31580L37:CleanerScreen.kt#wy05kz")
            // Same f0 gate: bit 0 set, or bit 4 clear, lets the body run.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -495321295,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$-495321295.<anonymous> (CleanerScreen.kt:700)",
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
     * The OK label uses the platform's android.R.string.ok rather than an app string, and adds a
     * text style.
     */
    internal val `lambda$151114587`: Function3<f0, g, Int, Unit> =
        b.b(
            151114587,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C767@34830L35,768@34913L10,766@34800L167:CleanerScreen.kt#wy05kz")
            // Skips only when (changed and 0x11) == 16.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        151114587,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$CleanerScreenKt.lambda\$151114587.<anonymous> (CleanerScreen.kt:766)",
                    )
                }
                // Passes 6 after the composer in this lookup, while every app-string lookup here
                // passes 0.
                q0.b(
                    androidx.compose.ui.res.b.b(
                        android.R.string.ok,
                        composer,
                        6,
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
                    w.a.d(composer, w.b).f(),
                    composer,
                    0,
                    0,
                    131070,
                )
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.h()
                }
            } else {
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>
}
