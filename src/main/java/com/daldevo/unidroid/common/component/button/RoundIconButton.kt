/*
 * Stacks a 48dp clickable circle holding the caller's icon over an optional label. The passed
 * modifier lays out the whole column, not just the circle.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.core.theme.UnidroidTheme

/**
 * Round icon button with an optional label centred under the icon.
 */
@Composable
fun RoundIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String? = null,
    icon: @Composable () -> Unit,
) {
    // The column centres whichever is narrower, the circle or the label, under the other.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // clip comes before background and clickable, so both the fill and the click ripple stay
        // round. Only the circle reacts to clicks, not the label.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(UnidroidTheme.colors.defaultRippleColor)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The icon is centred but not sized, so it keeps whatever size it gives itself.
            icon()
        }
        // A null text skips the label and its 4dp gap; an empty string still adds the gap.
        if (text != null) {
            Text(
                text = text,
                modifier = Modifier.padding(top = 4.dp),
                color = UnidroidTheme.colors.textColor,
                style = UnidroidTheme.typography.buttonSmall,
                textAlign = TextAlign.Center
            )
        }
    }
}
