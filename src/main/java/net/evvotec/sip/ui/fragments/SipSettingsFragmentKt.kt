/*
 * Provides a settings row made of a label and a toggle, where a tap on either the row or the
 * toggle calls the same onClick. The caller owns the checked value, and the row only reports taps.
 */
@file:JvmName("SipSettingsFragmentKt")

package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.component.selection.Toggle
import com.daldevo.unidroid.core.theme.UnidroidTheme

@Composable
fun SwitchCell(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The click area is added before the padding, so it spans the full width including the 16dp
    // side insets.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp)
    ) {
        // Keeps the row at least 48dp tall, even for a short label.
        Row(
            modifier = Modifier.defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width left over, which pushes the toggle to the
            // end of the row.
            Text(
                text = text,
                style = UnidroidTheme.typography.label,
                color = if (enabled) UnidroidTheme.colors.textEnabled() else UnidroidTheme.colors.textDisabled(),
                modifier = Modifier.weight(1f)
            )

            // The new value that Toggle passes is ignored, so the caller must work out the next
            // state itself, as SipSettingsFragment does by negating its flag.
            Toggle(
                checked = checked,
                onCheckedChange = { onClick() },
                enabled = enabled
            )
        }
    }
}
