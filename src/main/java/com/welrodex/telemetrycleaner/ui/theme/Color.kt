/*
 * The fixed teal palette behind TelemetryCleanerTheme's TEAL choice, and its fallback when dynamic
 * colour is off or unavailable. Only the slots Theme.kt passes to lightColorScheme and
 * darkColorScheme are defined; every other slot keeps the Material baseline. Each Light value has
 * a Dark counterpart of the same role, taken from the same teal tonal palette (tone 40 primary in
 * light, tone 80 in dark, containers at tone 90 and 30).
 */
package com.welrodex.telemetrycleaner.ui.theme

import androidx.compose.ui.graphics.Color

internal val LightPrimary = Color(0xFF006A6A)
internal val LightOnPrimary = Color(0xFFFFFFFF)
internal val LightPrimaryContainer = Color(0xFF9CF1F0)
internal val LightOnPrimaryContainer = Color(0xFF004F4F)
internal val LightSecondaryContainer = Color(0xFFCCE8E7)
internal val LightOnSecondaryContainer = Color(0xFF324B4B)
/**
 * Tertiary leans blue, so the ATTENTION tone and TERTIARY badges stand apart from the teal
 * primary.
 */
internal val LightTertiaryContainer = Color(0xFFD0E4FF)
internal val LightOnTertiaryContainer = Color(0xFF2E4A63)
internal val LightSurface = Color(0xFFF4FBFA)
internal val LightOnSurface = Color(0xFF161D1D)
internal val LightOnSurfaceVariant = Color(0xFF3F4948)
/**
 * The three container tones step from Low to High, so segmented rows (surfaceContainer) sit
 * between the screen and the neutral badges (surfaceContainerHigh).
 */
internal val LightSurfaceContainer = Color(0xFFE9EFEE)
internal val LightSurfaceContainerHigh = Color(0xFFE3E9E8)
internal val LightSurfaceContainerLow = Color(0xFFEFF5F4)

internal val DarkPrimary = Color(0xFF80D5D4)
internal val DarkOnPrimary = Color(0xFF003737)
internal val DarkPrimaryContainer = Color(0xFF004F4F)
internal val DarkOnPrimaryContainer = Color(0xFF9CF1F0)
internal val DarkSecondaryContainer = Color(0xFF324B4B)
internal val DarkOnSecondaryContainer = Color(0xFFCCE8E7)
internal val DarkTertiaryContainer = Color(0xFF2E4A63)
internal val DarkOnTertiaryContainer = Color(0xFFD0E4FF)
internal val DarkSurface = Color(0xFF0E1514)
internal val DarkOnSurface = Color(0xFFDDE4E3)
internal val DarkOnSurfaceVariant = Color(0xFFBEC9C8)
/**
 * In the dark scheme the containers get lighter from Low to High, the reverse of the light scheme.
 */
internal val DarkSurfaceContainer = Color(0xFF1A2121)
internal val DarkSurfaceContainerHigh = Color(0xFF252B2B)
internal val DarkSurfaceContainerLow = Color(0xFF161D1D)
