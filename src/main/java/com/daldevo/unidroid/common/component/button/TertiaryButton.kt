/*
 * Renders a text-style button in one of two roles, picking the color set and the ripple color from
 * the role and handing both to the shared Button. The ripple is supplied through
 * LocalRippleConfiguration around the Button call, so it reaches only that subtree, and it uses
 * one fixed alpha for every interaction state. The preview draws each role in enabled and disabled
 * form, in light and dark modes.
 */
package com.daldevo.unidroid.common.component.button

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Ripple alpha configuration.
 */
val tertiaryRippleAlpha: RippleAlpha =
    RippleAlpha(
        draggedAlpha = 0.2f,
        focusedAlpha = 0.2f,
        hoveredAlpha = 0.2f,
        pressedAlpha = 0.2f,
    )

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TertiaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconContent: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    role: TertiaryButtonRole = TertiaryButtonRole.Default,
) {
    // Only Default gets text-button colors; any other role value falls into the outlined branch,
    // so a role added later would look outlined here.
    val colors = if (role == TertiaryButtonRole.Default) {
        ButtonDefaults.textButtonColors()
    } else {
        ButtonDefaults.outlinedButtonColors()
    }
    // Uses the same Default-versus-other test as the colors above, so the ripple color always
    // matches the chosen color set.
    val rippleColor = if (role == TertiaryButtonRole.Default) {
        UnidroidTheme.colors.defaultRippleColor
    } else {
        UnidroidTheme.colors.outlinedRippleColor
    }
    // Provide a role-specific ripple to the button below.
    val rippleConfiguration = RippleConfiguration(rippleColor, tertiaryRippleAlpha)
    // A provided value applies only inside this lambda, so the Button must be composed here to
    // pick up the role-specific ripple.
    CompositionLocalProvider(
        LocalRippleConfiguration provides rippleConfiguration,
    ) {
        Button(
            modifier = modifier,
            text = text,
            onClick = onClick,
            iconContent = iconContent,
            enabled = enabled,
            colors = colors,
        )
    }
}

@Composable
@Preview(group = "Light")
@Preview(group = "Dark", uiMode = UI_MODE_NIGHT_YES)
fun TertiaryButtonPreview() {
    // Four variants cover every combination of role and enabled state: Default and Outlined, each
    // enabled and then disabled.
    UnidroidPreview {
        TertiaryButton(
            text = "Text button",
            iconContent = { Icon(Icons.Default.Face, null) },
            onClick = {},
        )
        TertiaryButton(
            text = "Disabled text button",
            iconContent = { Icon(Icons.Default.Face, null) },
            onClick = {},
            enabled = false,
        )
        TertiaryButton(
            text = "Outlined button",
            iconContent = { Icon(Icons.Default.Face, null) },
            onClick = {},
            role = TertiaryButtonRole.Outlined,
        )
        TertiaryButton(
            text = "Disabled outlined button",
            iconContent = { Icon(Icons.Default.Face, null) },
            onClick = {},
            enabled = false,
            role = TertiaryButtonRole.Outlined,
        )
    }
}
