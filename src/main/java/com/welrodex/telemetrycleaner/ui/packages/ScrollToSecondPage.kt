/*
 * Animates a pager to its second page, which is index 1.
 */
package com.welrodex.telemetrycleaner.ui.packages

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToSecondPage(pager: PagerState) {
    pager.animateScrollToPage(1)
}
