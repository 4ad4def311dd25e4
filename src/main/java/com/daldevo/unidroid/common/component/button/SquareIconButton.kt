/*
 * Draws a clickable 32 dp square with 4 dp rounded corners, filled with a theme color chosen by
 * role, with the caller's icon centered inside. A preview shows one button for each role.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Square icon button.
 */
@Composable
fun SquareIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    role: SquareIconButtonRole = SquareIconButtonRole.Default,
    icon: @Composable () -> Unit
) {
    // The fill reuses the ripple colors, with the same role split as SecondaryButton: the Default
    // role gets one color and any other role gets the outlined one.
    val backgroundColor = if (role == SquareIconButtonRole.Default) {
        UnidroidTheme.colors.defaultRippleColor
    } else {
        UnidroidTheme.colors.outlinedRippleColor
    }

    // The caller's modifier comes first, so its padding lands outside the fixed square, and size
    // comes before background so the fill covers exactly 32 dp.
    Box(
        modifier = modifier
            .size(32.dp)
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        icon.invoke()
    }
}

@Preview
@Composable
fun SquareIconButtonPreview() {
    UnidroidPreview {
        SquareIconButtonRole.values().withIndex().map {
            @Composable {
                SquareIconButton(
                    modifier = Modifier,
                    role = SquareIconButtonRole.values()[it.index],
                    onClick = { },
                    icon = { Icon(Icons.Default.Search, null) }
                )
            }
        }.RowByThirds()
    }

}
