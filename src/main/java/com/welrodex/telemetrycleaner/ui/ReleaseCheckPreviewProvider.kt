/*
 * Supplies sample release-check results to Compose previews: an available update with its release
 * link, an up-to-date version, no release, and a failed check.
 */
package com.welrodex.telemetrycleaner.ui

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.welrodex.telemetrycleaner.data.ReleaseCheckResult

class ReleaseCheckPreviewProvider : PreviewParameterProvider<ReleaseCheckResult> {
    /**
     * Compose renders one preview per element, in sequence order.
     */
    override val values = sequenceOf(
        ReleaseCheckResult.UpdateAvailable(
            version = "v1.1.0",
            releaseUrl = "https://github.com/sample-author/TelemetryCleaner/releases/tag/v1.1.0",
        ),
        ReleaseCheckResult.UpToDate(version = "v1.0.0"),
        ReleaseCheckResult.NoRelease,
        ReleaseCheckResult.Failed,
    )
}
