package net.evvotec.sip.ui.fragments

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.component.selection.Toggle
import com.daldevo.unidroid.core.theme.UnidroidTheme

/* The rows the profile screen's cards are made of. */

/** A full-width row carrying [tag] as its test tag. */
fun testTagModifier(tag: String): Modifier = Modifier.fillMaxWidth().testTag(tag)

/**
 * A clickable row: [text] with an optional trailing [icon]. [tag] is the test tag of the text.
 * A disabled row is drawn the same but ignores clicks.
 */
@Composable
fun SettingsItem(
    modifier: Modifier = Modifier,
    tag: String? = null,
    text: String,
    textColor: Color = UnidroidTheme.colors.onSurface,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
    icon: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = modifier
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Box(modifier = Modifier.padding(end = 12.dp)) { icon() }
        }
        Text(
            modifier = Modifier
                .weight(1f)
                .let { if (tag != null) it.testTag(tag) else it },
            text = text,
            color = textColor,
            style = UnidroidTheme.typography.body,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/** A clickable row: [title] with the setting's current [value] below it (none when null). */
@Composable
fun ValueSettingsItem(
    modifier: Modifier = Modifier,
    tag: String? = null,
    title: String,
    value: String?,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = UnidroidTheme.colors.onSurface,
            style = UnidroidTheme.typography.body
        )
        value?.let {
            Text(
                modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
                text = it,
                color = UnidroidTheme.colors.secondary,
                style = UnidroidTheme.typography.body2
            )
        }
    }
}

/** A row with [name] and a switch showing [value]; a click on the row or the switch calls [onClick]. */
@Composable
fun ToggleItem(
    modifier: Modifier = Modifier,
    name: String,
    value: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = name,
            color = UnidroidTheme.colors.onSurface,
            style = UnidroidTheme.typography.body
        )
        Toggle(checked = value, onCheckedChange = { onClick() })
    }
}

/** The small presence status icon [id] shown before a status. */
@Composable
fun PresenceIcon(@DrawableRes id: Int) {
    Image(
        modifier = Modifier.size(12.dp),
        painter = painterResource(id = id),
        contentDescription = null
    )
}
