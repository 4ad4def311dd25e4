/*
 * Wraps Material's floating action button with a fixed circular shape and a background that
 * defaults to the theme's primary color.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton as MaterialFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.daldevo.unidroid.core.theme.UnidroidTheme

@Composable
fun FloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    backgroundColor: Color = UnidroidTheme.colors.primary,
) {

    // The icon lambda is passed through unchanged as the button content, and no content color is
    // set here.
    MaterialFloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        backgroundColor = backgroundColor,
        content = icon,
    )
}
