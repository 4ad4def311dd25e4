/*
 * Builds design-time previews of PrimaryButton in three functions, one each for the default, Large
 * and Narrow sizes. Each function stacks variants that toggle role (default or Destructive),
 * enabled and an optional leading icon. Every onClick is a no-op, so tapping in an interactive
 * preview changes nothing. Icon slots come from private composable lambdas declared after the
 * preview that first uses them. These lambdas pass no tint, so Icon takes its default colour from
 * the surrounding content colour.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R

/**
 * No size argument appears anywhere in this function, so every button falls back to
 * PrimaryButton's default size, which the header text names.
 */
@Preview
@Composable
fun PrimaryDefaultSizePreview() = UnidroidPreview {
    // Header naming the size shown below; its colour comes from UnidroidTheme rather than a fixed
    // value.
    Text(
        text = "Default size",
        color = UnidroidTheme.colors.textColor,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // Baseline variant: only the required onClick and text are given, so modifier, role, enabled
    // and icon all take their defaults.
    PrimaryButton(
        onClick = {},
        text = "Role=default",
    )

    // padding comes before fillMaxWidth, so the 2.dp vertical gap sits outside the button while
    // its width stretches to the available width, showing the label and leading icon in a wide
    // button.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp).fillMaxWidth(),
        onClick = {},
        text = "Role=default",
        iconStart = primaryCameraIconLambda,
    )

    // Disabled with no icon; the next call adds only iconStart, so the pair isolates how the icon
    // looks when disabled.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default, Enabled=false",
        enabled = false,
    )

    // Identical label and enabled = false as the previous call; iconStart is the only difference.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default, Enabled=false",
        iconStart = primaryCameraIconDisabledLambda,
        enabled = false,
    )

    // Destructive role with enabled left at its default.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive",
        role = PrimaryButtonRole.Destructive,
    )

    // Destructive and disabled together, the last combination of role and enabled in this size.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive, Enabled=false",
        role = PrimaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * Leading icon for the enabled full-width button; contentDescription is null, so the icon adds no
 * accessibility label of its own.
 */
private val primaryCameraIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Draws the same camera drawable with the same arguments as primaryCameraIconLambda; any visible
 * difference comes only from enabled = false on the button that receives it.
 */
private val primaryCameraIconDisabledLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Repeats the default-size set with size = ButtonSize.Large, without the full-width case, and
 * shows the icon variant only in its disabled state.
 */
@Preview
@Composable
private fun PrimaryLargeSizePreview() = UnidroidPreview {
    Text(
        text = "Large size",
        color = UnidroidTheme.colors.textColor,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default",
        size = ButtonSize.Large,
    )

    // Here the disabled icon variant comes before the disabled text-only one, the reverse of the
    // order in the default-size preview.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default, Enabled=false",
        size = ButtonSize.Large,
        iconStart = primaryCameraIconLargeLambda,
        enabled = false,
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default, Enabled=false",
        size = ButtonSize.Large,
        enabled = false,
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive",
        size = ButtonSize.Large,
        role = PrimaryButtonRole.Destructive,
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive, Enabled=false",
        size = ButtonSize.Large,
        role = PrimaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * A third lambda with the same camera drawing, used only by the Large preview.
 */
private val primaryCameraIconLargeLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Narrow set: four text-only combinations of role and enabled, plus a single icon variant at the
 * end.
 */
@Preview
@Composable
private fun PrimaryNarrowSizePreview() = UnidroidPreview {
    // size is passed first here; with named arguments the order does not change the call.
    PrimaryButton(
        size = ButtonSize.Narrow,
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default",
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=default, Enabled=false",
        size = ButtonSize.Narrow,
        enabled = false,
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive",
        size = ButtonSize.Narrow,
        role = PrimaryButtonRole.Destructive,
    )

    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive, Enabled=false",
        size = ButtonSize.Narrow,
        role = PrimaryButtonRole.Destructive,
        enabled = false,
    )

    // The only Narrow variant with an icon: the close drawable on a destructive, disabled button
    // shows how an icon fits beside the text at this size.
    PrimaryButton(
        modifier = Modifier.padding(vertical = 2.dp),
        onClick = {},
        text = "Role=destructive, Enabled=false",
        iconStart = primaryCloseIconLambda,
        size = ButtonSize.Narrow,
        role = PrimaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * No tint is set, so the close icon takes Icon's default content colour, like the camera icons.
 */
private val primaryCloseIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_close_24),
        contentDescription = null,
    )
}
