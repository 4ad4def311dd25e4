/*
 * Material Switch styled from the theme; the checked state and change callback pass straight
 * through.
 */
package com.daldevo.unidroid.common.component.selection

import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * An on/off switch in the theme's selection colours. The checked state is owned by the caller.
 */
@Composable
fun Toggle(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The checked color is used for both the thumb and the track, so a switch that is on shows as
    // one solid color.
    val checkedColor = UnidroidTheme.colors.checkedColor.value
    val uncheckedColor = UnidroidTheme.colors.uncheckedColor.value
    // A null onCheckedChange is passed on as it is, which leaves the Material switch without its
    // own toggle handling.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = checkedColor,
            checkedTrackColor = checkedColor,
            uncheckedThumbColor = UnidroidTheme.colors.background.surface,
            uncheckedTrackColor = uncheckedColor,
        )
    )
}
