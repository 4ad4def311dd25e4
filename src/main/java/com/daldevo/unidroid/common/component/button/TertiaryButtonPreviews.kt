/*
 * Previews TertiaryButton in six variants inside one UnidroidPreview, covering role (default or
 * TertiaryButtonRole.Destructive) and enabled. A camera icon is added in the full-width and
 * disabled cases. Unlike the other button previews, the icon goes through an iconContent
 * parameter. There is no themed header text, so nothing here reads UnidroidTheme directly. The two
 * icon lambdas set no tint and fall back to Icon's default content colour.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.necam.mobileuc.R

@Preview
@Composable
private fun TertiaryPreview() = UnidroidPreview {
    // Baseline variant with only onClick, text and vertical padding.
    TertiaryButton(
        onClick = {},
        text = "Role=default",
        modifier = Modifier.padding(vertical = 2.dp),
    )

    // padding before fillMaxWidth keeps the vertical gap outside while the width stretches; the
    // icon is passed through iconContent.
    TertiaryButton(
        onClick = {},
        text = "Role=default",
        modifier = Modifier.padding(vertical = 2.dp).fillMaxWidth(),
        iconContent = tertiaryCameraIconLambda,
    )

    TertiaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        enabled = false,
    )

    // Same as the previous disabled call plus iconContent, isolating the icon's disabled
    // appearance.
    TertiaryButton(
        onClick = {},
        text = "Role=default, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        iconContent = tertiaryCameraIconDisabledLambda,
        enabled = false,
    )

    // Destructive role with enabled at its default; the two destructive variants that end the
    // preview carry no icon.
    TertiaryButton(
        onClick = {},
        text = "Role=destructive",
        modifier = Modifier.padding(vertical = 2.dp),
        role = TertiaryButtonRole.Destructive,
    )

    TertiaryButton(
        onClick = {},
        text = "Role=destructive, Enabled=false",
        modifier = Modifier.padding(vertical = 2.dp),
        role = TertiaryButtonRole.Destructive,
        enabled = false,
    )
}

/**
 * A null contentDescription gives the icon no accessibility label of its own, and with no tint its
 * colour comes from the surrounding content colour.
 */
private val tertiaryCameraIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}

/**
 * Same drawable and arguments as tertiaryCameraIconLambda; only the button's enabled = false
 * differs where it is used.
 */
private val tertiaryCameraIconDisabledLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_24),
        contentDescription = null,
    )
}
