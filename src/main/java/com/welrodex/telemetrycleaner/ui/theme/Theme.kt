/*
 * Builds the app's Material 3 color scheme from the chosen ThemePalette and the light/dark mode,
 * then applies it through MaterialTheme. SYSTEM uses the wallpaper-derived dynamic scheme on
 * Android 12+ when dynamic color is on. Otherwise each palette maps to a fixed light/dark pair
 * built once when the file loads. The teal pair comes from the separately defined color constants.
 * Every other pair is derived by presetScheme from just four colors, and swatchColor reuses the
 * same resolution to preview a palette.
 */
package com.welrodex.telemetrycleaner.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import com.welrodex.telemetrycleaner.data.preferences.ThemePalette

/**
 * Roles not passed here keep the lightColorScheme defaults, so this scheme sets fewer roles than
 * the presets built by presetScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = LightPrimary,
    onPrimary = LightOnPrimary,
    primaryContainer = LightPrimaryContainer,
    onPrimaryContainer = LightOnPrimaryContainer,
    secondaryContainer = LightSecondaryContainer,
    onSecondaryContainer = LightOnSecondaryContainer,
    tertiaryContainer = LightTertiaryContainer,
    onTertiaryContainer = LightOnTertiaryContainer,
    surface = LightSurface,
    onSurface = LightOnSurface,
    onSurfaceVariant = LightOnSurfaceVariant,
    surfaceContainer = LightSurfaceContainer,
    surfaceContainerHigh = LightSurfaceContainerHigh,
    surfaceContainerLow = LightSurfaceContainerLow,
)

private val DarkColorScheme = darkColorScheme(
    primary = DarkPrimary,
    onPrimary = DarkOnPrimary,
    primaryContainer = DarkPrimaryContainer,
    onPrimaryContainer = DarkOnPrimaryContainer,
    secondaryContainer = DarkSecondaryContainer,
    onSecondaryContainer = DarkOnSecondaryContainer,
    tertiaryContainer = DarkTertiaryContainer,
    onTertiaryContainer = DarkOnTertiaryContainer,
    surface = DarkSurface,
    onSurface = DarkOnSurface,
    onSurfaceVariant = DarkOnSurfaceVariant,
    surfaceContainer = DarkSurfaceContainer,
    surfaceContainerHigh = DarkSurfaceContainerHigh,
    surfaceContainerLow = DarkSurfaceContainerLow,
)

/**
 * Every scheme pair is ordered light first, dark second, which is the order resolveColorScheme
 * destructures. SYSTEM also lands here when dynamic color can't be used.
 */
private val TealSchemes = LightColorScheme to DarkColorScheme

/**
 * Each preset supplies only a primary and a primary container per mode, and presetScheme derives
 * all remaining roles from them.
 */
private val BlueSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF345CA6),
    lightContainer = Color(0xFFD9E2FF),
    darkPrimary = Color(0xFFAEC6FF),
    darkContainer = Color(0xFF19437D),
)

private val PurpleSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF7353A4),
    lightContainer = Color(0xFFEDDBFF),
    darkPrimary = Color(0xFFD8BAFF),
    darkContainer = Color(0xFF553987),
)

private val AmberSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF805613),
    lightContainer = Color(0xFFFFDFAD),
    darkPrimary = Color(0xFFF3BF69),
    darkContainer = Color(0xFF604000),
)

private val GreenSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF386A20),
    lightContainer = Color(0xFFD4F0B9),
    darkPrimary = Color(0xFFA4D789),
    darkContainer = Color(0xFF22520B),
)

private val CyanSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF006878),
    lightContainer = Color(0xFFB2EBF6),
    darkPrimary = Color(0xFF7CD4E5),
    darkContainer = Color(0xFF004E5B),
)

private val RoseSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF9B3F63),
    lightContainer = Color(0xFFFFD8E6),
    darkPrimary = Color(0xFFFFB0CB),
    darkContainer = Color(0xFF7C2849),
)

private val OrangeSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF994612),
    lightContainer = Color(0xFFFFDCC7),
    darkPrimary = Color(0xFFFFB68B),
    darkContainer = Color(0xFF793100),
)

private val SlateSchemes: Pair<ColorScheme, ColorScheme> = presetSchemes(
    lightPrimary = Color(0xFF4C5E78),
    lightContainer = Color(0xFFD4E4FF),
    darkPrimary = Color(0xFFB3C7E6),
    darkContainer = Color(0xFF344764),
)

/**
 * Neither default is a fixed value: darkTheme follows the system setting, and palette defaults to
 * SYSTEM, which picks the dynamic scheme when the device allows it.
 */
@Composable
fun TelemetryCleanerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    palette: ThemePalette = ThemePalette.SYSTEM,
    content: @Composable () -> Unit
) {
    val colorScheme = resolveColorScheme(
        palette,
        darkTheme,
        dynamicColor
    )

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * The primary color of the palette's scheme for the current system light/dark mode, for UI swatches.
 */
@Composable
fun swatchColor(palette: ThemePalette): Color =
    resolveColorScheme(palette, isSystemInDarkTheme(), dynamicColor = true).primary

/**
 * The same palette can give different schemes depending on the OS version and the dynamicColor
 * flag.
 */
@Composable
private fun resolveColorScheme(
    palette: ThemePalette,
    darkTheme: Boolean,
    dynamicColor: Boolean,
): ColorScheme {
    // SYSTEM = Material You: the wallpaper-derived dynamic scheme (Android 12+).
    if (palette == ThemePalette.SYSTEM && dynamicColor && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        // LocalContext is read only on this branch, because preset schemes need no context.
        val context = LocalContext.current
        return if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    }

    // The when has no else branch, so adding a ThemePalette value without a case here stops the
    // build.
    val (light, dark) = when (palette) {
        ThemePalette.SYSTEM, ThemePalette.TEAL -> TealSchemes
        ThemePalette.BLUE -> BlueSchemes
        ThemePalette.PURPLE -> PurpleSchemes
        ThemePalette.AMBER -> AmberSchemes
        ThemePalette.GREEN -> GreenSchemes
        ThemePalette.CYAN -> CyanSchemes
        ThemePalette.ROSE -> RoseSchemes
        ThemePalette.ORANGE -> OrangeSchemes
        ThemePalette.SLATE -> SlateSchemes
    }
    return if (darkTheme) dark else light
}

/**
 * Each mode's inversePrimary is the other mode's primary. With Blue, light inversePrimary is the
 * dark primary AEC6FF, and dark inversePrimary is the light primary 345CA6.
 */
private fun presetSchemes(
    lightPrimary: Color,
    lightContainer: Color,
    darkPrimary: Color,
    darkContainer: Color,
): Pair<ColorScheme, ColorScheme> =
    presetScheme(
        primary = lightPrimary,
        primaryContainer = lightContainer,
        inversePrimary = darkPrimary,
        isDark = false
    ) to presetScheme(
        primary = darkPrimary,
        primaryContainer = darkContainer,
        inversePrimary = lightPrimary,
        isDark = true
    )

private fun presetScheme(
    primary: Color,
    primaryContainer: Color,
    inversePrimary: Color,
    isDark: Boolean,
): ColorScheme {
    // copy below overrides only the listed roles, so every other role, such as the error and
    // outline colors, keeps these Material defaults.
    val base = if (isDark) {
        darkColorScheme()
    } else {
        lightColorScheme()
    }

    // All neutral roles come from blending between ink (the text color) and paper (the base
    // background).
    val ink = if (isDark) Color(0xFFE6E6E6) else Color(0xFF191919)
    val paper = if (isDark) Color(0xFF111111) else Color.White
    // Neutral background lightly tinted with the primary color.
    val surface = lerp(paper, primary, if (isDark) 0.015f else 0.035f)
    // accentDeep is the primary moved 30% toward the text color. Secondary and tertiary share it,
    // so presets have no separate secondary or tertiary hue.
    val accentDeep = lerp(primary, ink, 0.3f)
    val accentSoft = lerp(surface, primaryContainer, 0.58f)
    // In light mode text on accents is plain white. In dark mode it is near-black with 20% of the
    // primary mixed in.
    val onAccent = if (isDark) lerp(Color.Black, primary, 0.2f) else Color.White

    // The secondary and tertiary roles get identical values, so both accent families look the same
    // under a preset.
    return base.copy(
        primary = primary,
        onPrimary = onAccent,
        primaryContainer = primaryContainer,
        onPrimaryContainer = lerp(ink, primary, 0.22f),
        inversePrimary = inversePrimary,
        secondary = accentDeep,
        onSecondary = onAccent,
        secondaryContainer = accentSoft,
        onSecondaryContainer = ink,
        tertiary = accentDeep,
        onTertiary = onAccent,
        tertiaryContainer = accentSoft,
        onTertiaryContainer = ink,
        background = surface,
        onBackground = ink,
        surface = surface,
        onSurface = ink,
        surfaceVariant = lerp(surface, ink, 0.14f),
        onSurfaceVariant = lerp(ink, surface, 0.22f),
        surfaceTint = primary,
        surfaceContainer = lerp(surface, ink, 0.065f),
        surfaceContainerHigh = lerp(surface, ink, 0.09f),
        surfaceContainerHighest = lerp(surface, ink, 0.12f),
        surfaceContainerLow = lerp(surface, ink, 0.04f),
        surfaceContainerLowest = lerp(surface, paper, 0.65f),
    )
}
