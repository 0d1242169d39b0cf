/*
 * The type scale TelemetryCleanerTheme hands to MaterialTheme. It is the Material 3 baseline
 * scale unchanged, so every screen reads its text styles from MaterialTheme.typography and a
 * custom font or size would be set here once.
 */
package com.welrodex.telemetrycleaner.ui.theme

import androidx.compose.material3.Typography

internal val Typography = Typography()
