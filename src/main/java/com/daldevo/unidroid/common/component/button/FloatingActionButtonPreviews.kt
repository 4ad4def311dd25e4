/*
 * Renders two FloatingActionButton samples in one design-time preview, each showing an icon from a
 * private composable lambda defined below. The first passes an explicit backgroundColor from the
 * theme and the second omits it, so the pair shows both the themed colour and the button's
 * default.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R

@Preview
@Composable
private fun FabPreview() = UnidroidPreview {
    // The theme's floatingActionButtonColor is passed explicitly here, so this sample shows the
    // themed background rather than the default.
    FloatingActionButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        icon = cameraRotateIconLambda,
        backgroundColor = UnidroidTheme.colors.floatingActionButtonColor,
    )

    // backgroundColor is omitted here, so this sample shows whatever default FloatingActionButton
    // supplies.
    FloatingActionButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        icon = dialpadIconLambda,
    )
}

/**
 * UnidroidTheme.colors is read when the button invokes this lambda during composition, not when
 * the property is initialised, so the tint follows the theme in effect around the button; a null
 * contentDescription gives the icon no accessibility label of its own.
 */
private val cameraRotateIconLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_camera_rotate_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}

/**
 * Same pattern as the camera lambda, but drawing the dialpad drawable with the same iconTint.
 */
private val dialpadIconLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_dialpad_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}
