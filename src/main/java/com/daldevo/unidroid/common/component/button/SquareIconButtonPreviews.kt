/*
 * Previews SquareIconButton in four cases inside one UnidroidPreview. The cases pair a checkmark
 * and a close icon with the default role and with SquareIconButtonRole.Destructive. Every icon
 * lambda passes UnidroidTheme.colors.iconTint, so within each icon pair the visible difference
 * comes from the role argument on the button.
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
private fun SquareIconButtonIconsPreview() = UnidroidPreview {
    // Default role with the checkmark icon, the base case for comparing against the destructive
    // call below.
    SquareIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        icon = squareCheckmarkIconLambda,
    )

    // Destructive role with the checkmark; its lambda's tint matches the previous call's, so the
    // role argument carries the difference.
    SquareIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        role = SquareIconButtonRole.Destructive,
        icon = squareCheckmarkIconTintedLambda,
    )

    // Default role with the close icon.
    SquareIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        icon = squareCloseIconLambda,
    )
    // Destructive role with the close icon, mirroring the checkmark pair above.
    SquareIconButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        role = SquareIconButtonRole.Destructive,
        icon = squareCloseIconTintedLambda,
    )
}

/**
 * iconTint is read from the theme when the button composes this lambda, not when the property is
 * initialised; a null contentDescription gives the icon no accessibility label of its own.
 */
private val squareCheckmarkIconLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_checkmark_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}

/**
 * Same drawable and the same iconTint as squareCheckmarkIconLambda, whatever the name suggests.
 */
private val squareCheckmarkIconTintedLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_checkmark_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}

private val squareCloseIconLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_close_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}

/**
 * Also uses iconTint, the same as squareCloseIconLambda.
 */
private val squareCloseIconTintedLambda: (@Composable () -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_close_24),
        contentDescription = null,
        tint = UnidroidTheme.colors.iconTint,
    )
}
