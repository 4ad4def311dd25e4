/*
 * Draws a Material radio button whose colors come from UnidroidTheme's checked and unchecked
 * colors. RadioButton reads those colors on each composition and wraps them in the private
 * RadioButtonColors. It hands that object to the Material radio button, which queries it by
 * selected state.
 */
package com.daldevo.unidroid.common.component.selection

import androidx.compose.material.RadioButton as MaterialRadioButton
import androidx.compose.material.RadioButtonColors as MaterialRadioButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Selection is controlled by the caller: `handleClick` is only told of taps and must change
 * `selected` itself. With null, the Material radio button has no click handling.
 */
@Composable
fun RadioButton(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    handleClick: (() -> Unit)? = null,
) {
    val checkboxColors =
        RadioButtonColors(
            selectedRadioColor = UnidroidTheme.colors.checkedColor.value,
            unselectedRadioColor = UnidroidTheme.colors.uncheckedColor.value,
        )

    MaterialRadioButton(
        selected = selected,
        onClick = handleClick,
        modifier = modifier,
        colors = checkboxColors,
    )
}

@Immutable
private class RadioButtonColors(
    private val selectedRadioColor: Color,
    private val unselectedRadioColor: Color,
) : MaterialRadioButtonColors {
    /**
     * `enabled` is ignored, so a disabled button keeps the same colors; only `selected` chooses
     * between the two.
     */
    @Composable
    override fun radioColor(
        enabled: Boolean,
        selected: Boolean,
    ): State<Color> = rememberUpdatedState(if (selected) selectedRadioColor else unselectedRadioColor)

    /**
     * Value equality over both colors, consistent with `hashCode` below, so a rebuilt instance
     * with unchanged theme colors compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RadioButtonColors) return false

        if (!this.selectedRadioColor.equals(other.selectedRadioColor)) return false
        if (!this.unselectedRadioColor.equals(other.unselectedRadioColor)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selectedRadioColor.hashCode()
        result = 31 * result + unselectedRadioColor.hashCode()

        return result
    }

    override fun toString(): String =
        "RadioButtonColors(selectedRadioColor=$selectedRadioColor, unselectedRadioColor=$unselectedRadioColor)"
}
