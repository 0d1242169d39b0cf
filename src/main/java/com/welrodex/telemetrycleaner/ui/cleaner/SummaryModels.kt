/*
 * The values CleanerOverview passes between its steps: SummaryStatusKey holds the facts reduced
 * from a CleanerState, SummaryPresentation the resolved text, tones and shape that SummaryCard and
 * FloatingStatusPill draw, and SummaryTone the four color families those two map to colors.
 */
package com.welrodex.telemetrycleaner.ui.cleaner

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerActivity
import com.welrodex.telemetrycleaner.feature.cleaner.CleanerError

/**
 * installedCount is null whenever no count can be given (not ready, no snapshot or no spaces
 * selected). noSpacesSelected is true only when ready with a snapshot, so it never stands for
 * "not scanned yet".
 */
internal data class SummaryStatusKey(
    val connection: PrivilegeConnection,
    val activity: CleanerActivity,
    val installedCount: Int?,
    val hasIncompleteResults: Boolean,
    val noSpacesSelected: Boolean,
    val hasSnapshot: Boolean,
    val error: CleanerError?,
)

/**
 * summaryPresentation builds this positionally, so the parameter order here must stay as it is.
 * subtitle is a string resource id resolved only when drawn; cardTone colors the summary card and
 * pillTone the floating pill, which differ only when an error is pending while idle.
 */
@Immutable
internal data class SummaryPresentation(
    val summaryTitle: String,
    val pillText: String,
    val connectionLabel: String,
    @param:StringRes val subtitle: Int?,
    val cardTone: SummaryTone,
    val pillTone: SummaryTone,
    val busy: Boolean,
    val ready: Boolean,
    val isRoot: Boolean,
    val installedCount: Int?,
    val iconShape: Shape,
)

/**
 * The card and the pill each map every tone with an exhaustive when, so a new tone must be given
 * colors in both before it compiles.
 */
internal enum class SummaryTone {
    POSITIVE,
    ERROR,
    DISCONNECTED,
    ATTENTION,
}
