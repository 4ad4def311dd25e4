/*
 * Previews RoundIconButton in four configurations inside one UnidroidPreview: a short label, no
 * label, a long label and a label with an embedded line break. All four pass a heart icon tinted
 * with UnidroidTheme.colors.heartTint. The separate lambdas draw the same content, so only the
 * text argument varies between calls.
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
private fun RoundIconButtonPreview() = UnidroidPreview {
    // Reference case with a short label; the other calls are compared against it.
    RoundIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Button",
        icon = roundHeartIconLambda,
    )

    // text is omitted, so this shows the button with whatever default its text parameter has.
    RoundIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        icon = roundHeartIconTextLambda,
    )

    // A long single-line label, to see how the text fits relative to the round icon.
    RoundIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Big big text text",
        icon = roundBigTextLambda,
    )
    // The \n in the string forces the label onto a second line.
    RoundIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "two\nline",
        icon = roundTwoLineLambda,
    )
}

/**
 * heartTint is read from the theme each time the button composes this lambda, not when the
 * property is initialised.
 */
private val roundHeartIconLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_heart_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.heartTint,
    )
}

/**
 * Same drawable and tint as roundHeartIconLambda, so the icon looks identical; only the call's
 * missing text differs.
 */
private val roundHeartIconTextLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_heart_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.heartTint,
    )
}

/**
 * Same heart drawing again, paired with the long label.
 */
private val roundBigTextLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_heart_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.heartTint,
    )
}

/**
 * Same heart drawing again, paired with the two-line label.
 */
private val roundTwoLineLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_heart_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.heartTint,
    )
}
