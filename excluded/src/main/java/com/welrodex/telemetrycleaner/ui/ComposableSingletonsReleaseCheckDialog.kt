/*
 * Holds four shared label lambdas for the release-check dialog. Each ignores an f0 first parameter
 * and shows one string through q0.b: open release, open releases, and close twice. The two close
 * lambdas have identical bodies but separate keys and fields, so each caller gets its own
 * instance. Every body runs only when composer.j agrees and otherwise calls only composer.g().
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.foundation.layout.f0
import androidx.compose.material3.q0
import androidx.compose.runtime.g
import androidx.compose.runtime.internal.b

import com.welrodex.telemetrycleaner.R

// Capture-free composable lambdas of ReleaseCheckDialog, created once and shared.
internal object `ComposableSingletons$ReleaseCheckDialogKt` {
    /**
     * Shows R.string.update_open_release.
     */
    internal val `lambda$108648598`: Function3<f0, g, Int, Unit> =
        b.b(
            108648598,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C41@2052L44,41@2047L50:ReleaseCheckDialog.kt#wy05kz")
            // The body is skipped only when bit 4 of changed is set and bit 0 is clear. For
            // example, changed = 16 skips, and changed = 1 runs.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        108648598,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$ReleaseCheckDialogKt.lambda\$108648598.<anonymous> (ReleaseCheckDialog.kt:41)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(
                        R.string.update_open_release,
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
                // Skip path: the string is not read.
                composer.g()
            }
        } as Function3<f0, g, Int, Unit>

    /**
     * Shows R.string.update_open_releases, the plural string, unlike the lambda above.
     */
    internal val `lambda$_1437911731`: Function3<f0, g, Int, Unit> =
        b.b(
            -1437911731,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C44@2228L45,44@2223L51:ReleaseCheckDialog.kt#wy05kz")
            // Same 0x11 / 16 gate.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1437911731,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$ReleaseCheckDialogKt.lambda\$-1437911731.<anonymous> (ReleaseCheckDialog.kt:44)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(
                        R.string.update_open_releases,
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
     * Shows R.string.update_close, under key -1849591891.
     */
    internal val `lambda$_1849591891`: Function3<f0, g, Int, Unit> =
        b.b(
            -1849591891,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C46@2356L37,46@2351L43:ReleaseCheckDialog.kt#wy05kz")
            // (changed and 0x11) == 16 is the only case that leads to composer.g().
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        -1849591891,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$ReleaseCheckDialogKt.lambda\$-1849591891.<anonymous> (ReleaseCheckDialog.kt:46)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.update_close, composer, 0),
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
     * Shows the same R.string.update_close text as the lambda above, under its own key 171325905,
     * so an edit to one close label leaves the other as it is.
     */
    internal val `lambda$171325905`: Function3<f0, g, Int, Unit> =
        b.b(
            171325905,
            false,
        ) { _: f0, composer: g, changed: Int ->
            androidx.compose.runtime.i.e(composer, "C51@2536L37,51@2531L43:ReleaseCheckDialog.kt#wy05kz")
            // Same gate as the first close label.
            if (composer.j((changed and 0x11) != 16, changed and 1)) {
                if (androidx.compose.runtime.i.d()) {
                    androidx.compose.runtime.i.i(
                        171325905,
                        changed,
                        -1,
                        "com.welrodex.telemetrycleaner.ui.ComposableSingletons\$ReleaseCheckDialogKt.lambda\$171325905.<anonymous> (ReleaseCheckDialog.kt:51)",
                    )
                }
                q0.b(
                    androidx.compose.ui.res.b.b(R.string.update_close, composer, 0),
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
}
