/*
 * Adapts fixed enabled and disabled colors to Material's ButtonColors interface, choosing one of
 * each pair by the enabled flag on every call.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.material.ButtonColors as MaterialButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

@Immutable
internal data class ButtonColors(
    val backgroundColor: Color,
    val contentColor: Color,
    val disabledBackgroundColor: Color,
    val disabledContentColor: Color,
) : MaterialButtonColors {

    /**
     * rememberUpdatedState keeps one State across recompositions and updates its value when
     * enabled flips, so observers see the new color.
     */
    @Composable
    override fun contentColor(enabled: Boolean): State<Color> =
        rememberUpdatedState(
            if (enabled) contentColor else disabledContentColor
        )

    @Composable
    override fun backgroundColor(enabled: Boolean): State<Color> =
        rememberUpdatedState(
            if (enabled) backgroundColor else disabledBackgroundColor
        )
}
