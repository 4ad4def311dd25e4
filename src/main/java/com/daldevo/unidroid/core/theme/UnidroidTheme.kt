package com.daldevo.unidroid.core.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.daldevo.unidroid.core.LocalTypography
import com.daldevo.unidroid.core.Typography

/**
 * The single entry point for design tokens.
 */
object UnidroidTheme {
    /**
     * Reads the nearest provided LocalColors value, so it is callable only from composable code.
     */
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    /**
     * Read-only: it only reads a composition local.
     */
    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current
}
