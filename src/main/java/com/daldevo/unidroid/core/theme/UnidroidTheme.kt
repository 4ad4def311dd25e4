package com.daldevo.unidroid.core.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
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

/**
 * Provides the dark or light colours, the typography and the background colour to [content].
 */
@Composable
fun UnidroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) darkColors() else lightColors()
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides Typography(),
        LocalBackgroundColor provides colors.background.screen,
    ) {
        MaterialTheme(colors = if (darkTheme) androidx.compose.material.darkColors() else androidx.compose.material.lightColors()) {
            content()
        }
    }
}

/**
 * The theme following the system's night mode, over the screen background.
 */
@Composable
fun UnidroidThemeWrapper(content: @Composable () -> Unit) {
    UnidroidTheme {
        Box(modifier = Modifier.background(LocalBackgroundColor.current)) {
            content()
        }
    }
}
