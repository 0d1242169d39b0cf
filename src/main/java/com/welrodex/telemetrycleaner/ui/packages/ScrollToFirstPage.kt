/*
 * Animates a pager back to its first page, index 0.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pager: PagerState) {
    pager.animateScrollToPage(0)
}
