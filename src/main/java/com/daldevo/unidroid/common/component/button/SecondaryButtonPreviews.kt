/*
 * Builds design-time previews of SecondaryButton in three functions for the default, Large and
 * Narrow sizes. Each function opens with a themed header Text and then stacks variants toggling
 * role (default or SecondaryButtonRole.Destructive) and enabled. Leading icons are used only in
 * the default-size set. Those icons come from two private lambdas with no tint, so Icon uses its
 * default content colour. All onClick handlers are no-ops.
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
 * size is never passed here, so every button uses SecondaryButton's default size, which the header
 * names.
 */
@Preview
@Composable
private fun SecondaryDefaultSizePreview() = UnidroidPreview {
    Text(
        text = "Default size",
        color = UnidroidTheme.colors.textColor,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // Baseline variant with only onClick, text and a vertical padding; role, enabled and icon stay
    // at their defaults.
    SecondaryButton(
        onClick = {},
        text = "Role=default",
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // padding before fillMaxWidth keeps the 2.dp gap outside the button while its width stretches,
    // showing the leading icon in a wide button.
    SecondaryButton(
        onClick = {},
        text = "Role=default",
        modifier = Modifier.padding(vertical = 2.dp).fillMaxWidth(),
        iconStart = secondaryCameraIconLambda,
    )

    // Disabled without an icon; the next call differs only by iconStart.
    SecondaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        enabled = false,
    )

    // Adds the disabled-case icon lambda, so any difference from the previous call comes from the
    // icon alone.
    SecondaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        iconStart = secondaryCameraIconDisabledLambda,
        enabled = false,
    )

    // Destructive role with enabled at its default.
    SecondaryButton(
        onClick = {},
        text = "Role=destructive",
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
    )

    // Destructive and disabled together, completing the role and enabled combinations for this
    // size.
    SecondaryButton(
        onClick = {},
        text = "Role=destructive, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * Camera icon for the enabled full-width variant; a null contentDescription gives the icon no
 * accessibility label of its own.
 */
private val secondaryCameraIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Same drawable and arguments as secondaryCameraIconLambda; the disabled look can come only from
 * enabled = false on the receiving button.
 */
private val secondaryCameraIconDisabledLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Large set covers the four role and enabled combinations, with no icon variants.
 */
@Preview
@Composable
private fun SecondaryLargeSizePreview() = UnidroidPreview {
    Text(
        text = "Large size",
        color = UnidroidTheme.colors.textColor,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // size = ButtonSize.Large is the only change from the matching default-size call.
    SecondaryButton(
        onClick = {},
        text = "Role=default",
        size = ButtonSize.Large,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    SecondaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        size = ButtonSize.Large,
        modifier = Modifier.padding(vertical = 2.dp),
        enabled = false,
    )

    SecondaryButton(
        onClick = {},
        text = "Role=destructive",
        size = ButtonSize.Large,
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
    )

    SecondaryButton(
        onClick = {},
        text = "Role=destructive, Enabled=false",
        size = ButtonSize.Large,
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * Narrow set follows the same four-case pattern as the Large one, with size = ButtonSize.Narrow.
 */
@Preview
@Composable
private fun SecondaryNarrowSizePreview() = UnidroidPreview {
    Text(
        text = "Narrow size",
        color = UnidroidTheme.colors.textColor,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // Text-only narrow button with the default role, the base case for the narrow cases that
    // follow.
    SecondaryButton(
        onClick = {},
        text = "Role=default",
        size = ButtonSize.Narrow,
        modifier = Modifier.padding(vertical = 2.dp),
    )

    SecondaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        size = ButtonSize.Narrow,
        modifier = Modifier.padding(vertical = 2.dp),
        enabled = false,
    )

    SecondaryButton(
        onClick = {},
        text = "Role=destructive",
        size = ButtonSize.Narrow,
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
    )

    // Destructive and disabled at Narrow size, the last case in the file.
    SecondaryButton(
        onClick = {},
        text = "Role=destructive, Enabled=false",
        size = ButtonSize.Narrow,
        modifier = Modifier.padding(vertical = 2.dp),
        role = SecondaryButtonRole.Destructive,
        enabled = false,
    )
}
