/*
 * Supplies one sample of each ReleaseCheckResult case, so the dialog preview renders once per
 * outcome: an available update with version and release link, an up-to-date version, no release,
 * and a failed check.
 */
package com.welrodex.telemetrycleaner.ui.settings

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.welrodex.telemetrycleaner.data.ReleaseCheckResult

class ReleaseCheckPreviewProvider : PreviewParameterProvider<ReleaseCheckResult> {
    override val values = sequenceOf(
        ReleaseCheckResult.UpdateAvailable(
            "v1.1.0",
            "https://releases.example/app/releases/tag/v1.1.0"
        ),
        ReleaseCheckResult.UpToDate("v1.0.0"),
        ReleaseCheckResult.NoRelease,
        ReleaseCheckResult.Failed
    )
}
