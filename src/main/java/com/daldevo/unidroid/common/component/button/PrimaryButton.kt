/*
 * Picks the colors from the role and hands everything else to the shared Button; iconStart becomes
 * its iconContent.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Filled button; the Destructive role fills with the theme's error color.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconStart: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Default,
    role: PrimaryButtonRole = PrimaryButtonRole.Default,
) {
    // Default uses ButtonDefaults.primaryButtonColors; the else branch covers Destructive, the
    // only other role.
    val colors = if (role == PrimaryButtonRole.Default) {
        ButtonDefaults.primaryButtonColors()
    } else {
        // Destructive puts onPrimary content on the error fill; the disabled colors come from the
        // theme's disabled slots.
        ButtonColors(
            backgroundColor = UnidroidTheme.colors.error,
            contentColor = UnidroidTheme.colors.onPrimary,
            disabledBackgroundColor = UnidroidTheme.colors.disabledPrimary,
            disabledContentColor = UnidroidTheme.colors.disabledContent,
        )
    }
    Button(
        modifier = modifier,
        onClick = onClick,
        text = text,
        iconContent = iconStart,
        enabled = enabled,
        size = size,
        colors = colors,
    )
}
