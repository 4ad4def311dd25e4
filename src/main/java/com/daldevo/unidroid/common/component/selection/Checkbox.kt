/*
 * Draws a Material checkbox whose box, border and checkmark colors come from UnidroidTheme.
 * Checkbox reads the theme colors on each composition and packs them into the private
 * CheckboxColors. It passes that object to the Material checkbox, which asks it for the color to
 * use for each toggle state as it draws.
 */
package com.daldevo.unidroid.common.component.selection

import androidx.compose.material.Checkbox as MaterialCheckbox
import androidx.compose.material.CheckboxColors as MaterialCheckboxColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * The caller owns the checked state. The box shows `checked` as given and only reports taps
 * through `handleIsChecked`, which receives the requested new value. With null, the Material
 * checkbox is not interactive.
 */
@Composable
fun Checkbox(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    handleIsChecked: ((Boolean) -> Unit)? = null,
) {
    // This is rebuilt on every recomposition. The `equals` override below makes a rebuilt instance
    // with the same colors compare equal to the previous one.
    val checkboxColors =
        CheckboxColors(
            checkedColor = UnidroidTheme.colors.checkedColor.value,
            uncheckedColor = UnidroidTheme.colors.uncheckedColor.value,
            checkmarkColor = UnidroidTheme.colors.checkmarkColor,
        )

    MaterialCheckbox(
        checked = checked,
        onCheckedChange = handleIsChecked,
        modifier = modifier,
        colors = checkboxColors,
    )
}

@Immutable
private class CheckboxColors(
    private val checkedColor: Color,
    private val uncheckedColor: Color,
    private val checkmarkColor: Color,
) : MaterialCheckboxColors {
    /**
     * The `enabled` flag is ignored, so a disabled checkbox keeps the same fill. Off gives a
     * transparent box, leaving only the border visible, and Indeterminate uses the unchecked
     * color.
     */
    @Composable
    override fun boxColor(
        enabled: Boolean,
        state: ToggleableState,
    ): State<Color> {
        val checkboxColor =
            when {
                state == ToggleableState.On -> checkedColor
                state == ToggleableState.Indeterminate -> uncheckedColor
                else -> Color.Transparent
            }
        return rememberUpdatedState(checkboxColor)
    }

    @Composable
    override fun checkmarkColor(state: ToggleableState): State<Color> = rememberUpdatedState(checkmarkColor)

    /**
     * Only On gets the checked color, so an Indeterminate box has an unchecked-color border around
     * an unchecked-color fill.
     */
    @Composable
    override fun borderColor(
        enabled: Boolean,
        state: ToggleableState,
    ): State<Color> {
        val borderColor =
            when {
                state == ToggleableState.On -> checkedColor
                else -> uncheckedColor
            }
        return rememberUpdatedState(borderColor)
    }

    /**
     * Compares the three colors by value, matching `hashCode` below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CheckboxColors) return false

        if (!this.checkedColor.equals(other.checkedColor)) return false
        if (!this.uncheckedColor.equals(other.uncheckedColor)) return false
        if (!this.checkmarkColor.equals(other.checkmarkColor)) return false

        return true
    }

    /**
     * Folds the three color hashes together with the usual multiplier of 31, so equal instances
     * always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = checkedColor.hashCode()
        result = 31 * result + uncheckedColor.hashCode()
        result = 31 * result + checkmarkColor.hashCode()

        return result
    }

    override fun toString(): String =
        "CheckboxColors(checkedColor=$checkedColor, uncheckedColor=$uncheckedColor, checkmarkColor=$checkmarkColor)"
}
