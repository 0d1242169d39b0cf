/*
 * The building blocks of the settings screen: a titled group whose rows join into one segmented
 * list, a plain row (icon, title, summary, optional trailing content), a switch row, and the theme
 * block with one colour swatch per palette. The group clips its rows to the outer corners, so the
 * rows themselves only need the inner corner shape and need not know their position.
 */
package com.welrodex.telemetrycleaner.ui.settings

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welrodex.telemetrycleaner.R
import com.welrodex.telemetrycleaner.data.preferences.ThemePalette
import com.welrodex.telemetrycleaner.ui.components.SecondaryListHeading
import com.welrodex.telemetrycleaner.ui.components.SegmentedListDefaults
import com.welrodex.telemetrycleaner.ui.components.segmentedContainerColor
import com.welrodex.telemetrycleaner.ui.theme.swatchColor

/**
 * The title is a SecondaryListHeading, the same heading the other secondary screens use, so screen
 * readers can jump from group to group.
 */
@Composable
fun SettingsGroup(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SecondaryListHeading(text = title)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(SegmentedListDefaults.outerCorner)),
            verticalArrangement = Arrangement.spacedBy(SegmentedListDefaults.gap),
            content = content,
        )
    }
}

/**
 * One row of a group. modifier goes on the row inside the surface, so a clickable or toggleable
 * passed here ripples over the whole row, clipped to its shape. extra is drawn under the summary,
 * in the text column.
 */
@Composable
internal fun SettingsRow(
    @DrawableRes icon: Int,
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    trailing: @Composable (() -> Unit)? = null,
    extra: @Composable (ColumnScope.() -> Unit)? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(SegmentedListDefaults.innerCorner),
        color = segmentedContainerColor(),
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 64.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative: the title beside it names the row.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                )
                summary?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                extra?.invoke(this)
            }
            trailing?.invoke()
        }
    }
}

/**
 * The whole row toggles, and the switch itself only shows the value (its own callback is null),
 * so a tap anywhere gives a single onCheckedChange. A checked switch carries a check mark in its
 * thumb.
 */
@Composable
internal fun SettingsSwitchRow(
    @DrawableRes icon: Int,
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    summary: String? = null,
    extra: @Composable (ColumnScope.() -> Unit)? = null,
) {
    SettingsRow(
        icon = icon,
        title = title,
        modifier = Modifier.toggleable(
            value = checked,
            role = Role.Switch,
            onValueChange = onCheckedChange,
        ),
        summary = summary,
        trailing = {
            Switch(
                checked = checked,
                onCheckedChange = null,
                thumbContent = if (checked) {
                    {
                        Icon(
                            painter = painterResource(R.drawable.ic_settings_check),
                            contentDescription = null,
                            modifier = Modifier.size(SwitchDefaults.IconSize),
                        )
                    }
                } else {
                    null
                },
            )
        },
        extra = extra,
    )
}

/**
 * One swatch per palette, filled with that palette's primary colour. SYSTEM stands for the
 * wallpaper colours and is offered only where dynamic colour exists; elsewhere it looks exactly
 * like teal, so a saved SYSTEM marks the teal swatch.
 */
@Composable
fun ThemeSettings(
    palette: ThemePalette,
    onPaletteChange: (ThemePalette) -> Unit,
    dynamicColorAvailable: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S,
) {
    val palettes = ThemePalette.entries.filter { dynamicColorAvailable || it != ThemePalette.SYSTEM }
    val shown = if (!dynamicColorAvailable && palette == ThemePalette.SYSTEM) ThemePalette.TEAL else palette

    SettingsRow(
        icon = R.drawable.ic_settings_palette,
        title = stringResource(R.string.settings_theme),
        summary = stringResource(shown.label()),
        extra = {
            FlowRow(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .selectableGroup(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                palettes.forEach { option ->
                    PaletteSwatch(
                        color = swatchColor(option),
                        name = stringResource(option.label()),
                        selected = option == shown,
                        onClick = { onPaletteChange(option) },
                    )
                }
            }
        },
    )
}

/**
 * The selected swatch gets a ring and a small check on a surface-coloured dot, which stays
 * visible on light and dark swatches alike.
 */
@Composable
private fun PaletteSwatch(
    color: Color,
    name: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(color)
            .then(
                if (selected) Modifier.border(3.dp, MaterialTheme.colorScheme.onSurface, CircleShape) else Modifier,
            )
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = name },
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Surface(
                modifier = Modifier.size(20.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(R.drawable.ic_settings_check),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                    )
                }
            }
        }
    }
}

/**
 * Exhaustive, so a new palette will not compile until it has a name here.
 */
@StringRes
private fun ThemePalette.label(): Int = when (this) {
    ThemePalette.SYSTEM -> R.string.theme_palette_system
    ThemePalette.TEAL -> R.string.theme_palette_teal
    ThemePalette.BLUE -> R.string.theme_palette_blue
    ThemePalette.PURPLE -> R.string.theme_palette_purple
    ThemePalette.AMBER -> R.string.theme_palette_amber
    ThemePalette.GREEN -> R.string.theme_palette_green
    ThemePalette.CYAN -> R.string.theme_palette_cyan
    ThemePalette.ROSE -> R.string.theme_palette_rose
    ThemePalette.ORANGE -> R.string.theme_palette_orange
    ThemePalette.SLATE -> R.string.theme_palette_slate
}
