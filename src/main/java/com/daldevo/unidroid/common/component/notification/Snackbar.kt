/*
 * Wraps Material's Snackbar with the theme colors swapped: onSurface as the fill and the surface
 * color for the text.
 */
package com.daldevo.unidroid.common.component.notification

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * A one-line message on the theme's inverted colours.
 */
@Composable
fun Snackbar(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Fully qualified because this function has the same name and Material's Snackbar is not
    // imported.
    androidx.compose.material.Snackbar(
        modifier = modifier,
        backgroundColor = UnidroidTheme.colors.onSurface,
        contentColor = UnidroidTheme.colors.background.surface,
    ) {
        Text(text = text, style = UnidroidTheme.typography.body2)
    }
}
