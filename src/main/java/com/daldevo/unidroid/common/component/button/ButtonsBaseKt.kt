package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonElevation
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * The default slot depends on iconContent, so a call without an icon lays out only the text.
 * ButtonWithInteractionSource defaults to End and a 24.dp corner instead.
 */
@Composable
fun Button(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconContent: (@Composable () -> Unit)? = null,
    slot: ButtonSlot = if (iconContent == null) ButtonSlot.None else ButtonSlot.BeforeText,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Default,
    colors: ButtonColors = ButtonDefaults.primaryButtonColors(),
    elevation: ButtonElevation = androidx.compose.material.ButtonDefaults.elevation(0.dp, 0.dp),
    shape: CornerBasedShape = RoundedCornerShape(4.dp),
    border: BorderStroke? = null
) {
    // No source is passed, so the callee's remembered MutableInteractionSource is used, one per
    // call site.
    ButtonWithInteractionSource(
        modifier = modifier,
        onClick = onClick,
        slot = slot,
        enabled = enabled,
        size = size,
        colors = colors,
        elevation = elevation,
        shape = shape,
        border = border,
        iconContent = iconContent,
        content = { ButtonText(size = size, text = text) }
    )
}

/**
 * Base Button that should be used for all customised buttons
 *
 * This function differs from other `Button` by supporting passing interaction source.
 *
 * @param modifier - modifier of the base Button
 * @param onClick - click listener for the button
 * @param iconContent - icon content displayed in slot defined by the [slot] param
 * @param slot - defines where the icon will be rendered in combination to the text (optional)
 * @param enabled - enabled state
 * @param source - interaction source used for the base button
 * @param size - available sizes for the base button to reflect different paddings and height
 * @param colors - colors used for the button
 * @param elevation - elevation used for the button
 * @param shape - shape of the button
 * @param border - border stroke of the button
 * @param content - text content displayed within the button
 */
@Composable
fun ButtonWithInteractionSource(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    iconContent: (@Composable () -> Unit)? = null,
    slot: ButtonSlot = ButtonSlot.End,
    enabled: Boolean = true,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    size: ButtonSize = ButtonSize.Default,
    colors: ButtonColors = ButtonDefaults.primaryButtonColors(),
    elevation: ButtonElevation = androidx.compose.material.ButtonDefaults.elevation(0.dp, 0.dp),
    shape: CornerBasedShape = RoundedCornerShape(24.dp),
    border: BorderStroke? = null,
    content: @Composable (RowScope.() -> Unit)
) {

    val contentPadding = 8.dp
    // This is a minimum height, applied through heightIn, so taller content still grows the
    // button. With vertical padding the content area is 48 - 13 - 13 = 22.dp for Default, 40 - 8 -
    // 8 = 24.dp for Large and 32 - 6 - 6 = 20.dp otherwise.
    val buttonHeight = when (size) {
        ButtonSize.Default -> 48.dp
        ButtonSize.Large -> 40.dp
        else -> 32.dp
    }

    // With an icon, the start padding is smaller than without one (16 vs 24.dp for Default). The
    // 8.dp gap set on the slot adds to the spacing between icon and text.
    val buttonPadding = if (iconContent != null) {
        when (size) {
            ButtonSize.Default -> PaddingValues(
                start = 16.dp,
                end = 20.dp,
                top = 13.dp,
                bottom = 13.dp
            )
            ButtonSize.Large -> PaddingValues(
                start = 16.dp,
                end = 20.dp,
                top = contentPadding,
                bottom = contentPadding
            )
            else -> PaddingValues(
                start = contentPadding,
                end = 12.dp,
                top = 6.dp,
                bottom = 6.dp
            )
        }
    } else {
        when (size) {
            ButtonSize.Default -> PaddingValues(
                start = 24.dp,
                end = 24.dp,
                top = 13.dp,
                bottom = 13.dp
            )
            ButtonSize.Large -> PaddingValues(
                start = 24.dp,
                end = 24.dp,
                top = contentPadding,
                bottom = contentPadding
            )
            else -> PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = 6.dp,
                bottom = 6.dp
            )
        }
    }

    androidx.compose.material.Button(
        onClick = onClick,
        interactionSource = source,
        enabled = enabled,
        colors = colors,
        elevation = elevation,
        shape = shape,
        border = border,
        modifier = modifier.heightIn(min = buttonHeight),
        contentPadding = buttonPadding
    ) {
        // The colour follows enabled and is provided through LocalContentColor. ButtonText and
        // icons that read LocalContentColor.current then switch to the disabled colour too.
        val contentColor by colors.contentColor(enabled)
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            when (slot) {
                ButtonSlot.BeforeText -> {
                    // SlotContent emits nothing for a null iconContent, padding included, so this
                    // branch then shows only the text.
                    SlotContent(
                        modifier = Modifier.padding(end = contentPadding),
                        content = iconContent
                    )
                    content()
                }
                ButtonSlot.End -> {
                    content()
                    SlotContent(
                        modifier = Modifier.padding(start = contentPadding),
                        content = iconContent
                    )
                }
                // Any iconContent is ignored here.
                ButtonSlot.None -> content()
                else -> {

                    // Push text into the center of the content
                    SlotContent(
                        modifier = Modifier
                            .padding(end = contentPadding)
                            .alpha(0f),
                        content = iconContent
                    )
                    // The two equal weights split the leftover width evenly. The text therefore
                    // sits midway between the hidden start copy and the visible end icon. Because
                    // both copies take the same size, that midpoint is the centre of the row.
                    Spacer(Modifier.weight(1f, fill = true))
                    content()
                    Spacer(Modifier.weight(1f, fill = true))

                    // This is the only visible copy of the icon; the start copy is drawn with
                    // alpha 0.
                    SlotContent(
                        modifier = Modifier.padding(start = contentPadding),
                        content = iconContent
                    )
                }
            }
        }
    }
}

/**
 * Text thats displayed within the button according to the defined size
 *
 * @param modifier - custom modifier to be applied to the text
 * @param size - defines the style used for the text
 * @param text - text string to be set
 */
@Composable
fun ButtonText(
    modifier: Modifier = Modifier,
    size: ButtonSize,
    text: String
) {
    val textStyle =
        when (size) {
            // Default and Large share one text style; only other sizes use buttonSmall.
            ButtonSize.Default -> UnidroidTheme.typography.button
            ButtonSize.Large -> UnidroidTheme.typography.button
            else -> UnidroidTheme.typography.buttonSmall
        }

    Text(
        text = text,
        modifier = modifier,
        color = LocalContentColor.current,
        style = textStyle,
        textAlign = TextAlign.Center
    )
}

/**
 * Icon configured with defined [slot] and used as icon slot content in [ButtonWithInteractionSource].
 *
 * @param modifier - modifier to be applied to the slot composable
 * @param content - content of the icon slot
 */
@Composable
fun SlotContent(
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)?
) {
    // The modifier applies only to the Box, so with null content no padding or size is taken.
    if (content != null) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}
