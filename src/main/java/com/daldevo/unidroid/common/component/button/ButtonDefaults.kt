/*
 * Builds the theme-based color sets for primary, text and outlined buttons, each returned as
 * Material ButtonColors backed by the local ButtonColors class. The functions are composable, so
 * they must be called from composable code, where UnidroidTheme.colors is read at call time.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.material.ButtonColors as MaterialButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * The text and outlined variants keep a transparent background in both states, so only their
 * content color changes when disabled.
 */
object ButtonDefaults {

    /** Uses [UnidroidTheme.colors] */
    @Composable
    fun primaryButtonColors(): MaterialButtonColors = ButtonColors(
        backgroundColor = UnidroidTheme.colors.primary,
        contentColor = UnidroidTheme.colors.onPrimary,
        disabledBackgroundColor = UnidroidTheme.colors.disabledPrimary,
        disabledContentColor = UnidroidTheme.colors.disabledContent,
    )

    /** Uses [UnidroidTheme.colors] */
    @Composable
    fun textButtonColors(): MaterialButtonColors = ButtonColors(
        backgroundColor = Color.Transparent,
        contentColor = UnidroidTheme.colors.textButtonContent,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = UnidroidTheme.colors.disabledContent,
    )

    /** Uses [UnidroidTheme.colors] */
    @Composable
    fun outlinedButtonColors(): MaterialButtonColors = ButtonColors(
        backgroundColor = Color.Transparent,
        contentColor = UnidroidTheme.colors.outlinedButtonContent,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = UnidroidTheme.colors.disabledContent,
    )
}
