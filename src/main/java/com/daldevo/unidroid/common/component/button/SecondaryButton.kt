/*
 * Draws a bordered secondary button by picking its colors, border color and ripple color from the
 * role and the outlined flag. It then hands them to the package's Button inside a scope that
 * overrides the ripple configuration. Three previews show every role at the Default, Large and
 * Narrow sizes.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Secondary button variants.
 * Secondary button has 3 sub variants:
 * - Default
 * - Large
 * - Narrow
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconStart: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    outlined: Boolean = true,
    size: ButtonSize = ButtonSize.Default,
    role: SecondaryButtonRole = SecondaryButtonRole.Default
) {
    // Only SecondaryButtonRole.Default takes the text button colors; any other role gets the
    // outlined colors, so a new enum entry gets that look with no change here.
    val colors = if (role == SecondaryButtonRole.Default) {
        ButtonDefaults.textButtonColors()
    } else {
        ButtonDefaults.outlinedButtonColors()
    }

    // The 1.dp border is drawn in every case; outlined only picks its color, so outlined = false
    // uses the content border color rather than removing the stroke.
    val borderColor = if (outlined) {
        if (role == SecondaryButtonRole.Default) {
            UnidroidTheme.colors.defaultBorderColor.value
        } else {
            UnidroidTheme.colors.outlinedBorderColor.value
        }
    } else {
        UnidroidTheme.colors.contentBorderColor.value
    }

    val rippleColor = if (role == SecondaryButtonRole.Default) {
        UnidroidTheme.colors.defaultRippleColor
    } else {
        UnidroidTheme.colors.outlinedRippleColor
    }

    // The ripple color follows the same two-way role split as the colors, while the opacity comes
    // from the shared rippleAlpha below.
    val configuration = RippleConfiguration(
        color = rippleColor,
        rippleAlpha = rippleAlpha
    )

    // Providing the configuration here scopes it to this Button only, so other buttons on the
    // screen keep their own ripple.
    CompositionLocalProvider(value = LocalRippleConfiguration provides configuration) {
        Button(
            modifier,
            onClick,
            text,
            iconStart,
            enabled = enabled,
            size = size,
            colors = colors,
            border = BorderStroke(1.dp, borderColor)
        )
    }
}

@Preview
@Composable
fun SecondaryButtonDefaultPreview() {
    UnidroidPreview {
        // Each enum entry gets one button, and the index reads back that same role, so the preview
        // grows with the enum.
        SecondaryButtonRole.values().withIndex().map {
            @Composable {
                SecondaryButton(
                    onClick = {},
                    role = SecondaryButtonRole.values()[it.index],
                    text = "Default",
                    size = ButtonSize.Default,
                )
            }
        }.ColumnByHalves()
    }
}

@Preview
@Composable
fun SecondaryButtonLargePreview() {
    UnidroidPreview {
        SecondaryButtonRole.values().withIndex().map {
            @Composable {
                SecondaryButton(
                    onClick = {},
                    role = SecondaryButtonRole.values()[it.index],
                    text = "Large",
                    size = ButtonSize.Large,
                )
            }
        }.ColumnByHalves()
    }
}

@Preview
@Composable
fun SecondaryButtonNarrowPreview() {
    UnidroidPreview {
        SecondaryButtonRole.values().withIndex().map {
            @Composable {
                SecondaryButton(
                    onClick = {},
                    role = SecondaryButtonRole.values()[it.index],
                    text = "Narrow",
                    size = ButtonSize.Narrow,
                )
            }
        }.ColumnByHalves()
    }
}

/**
 * One 0.2 opacity for the dragged, focused, hovered and pressed states, shared by every
 * SecondaryButton.
 */
private val rippleAlpha = RippleAlpha(
    draggedAlpha = 0.2f,
    focusedAlpha = 0.2f,
    hoveredAlpha = 0.2f,
    pressedAlpha = 0.2f
)
