package com.daldevo.unidroid.common.component.avatar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One row per shape of a url, an initials and a resource avatar, all of the given size.
 */
@Composable
internal fun AvatarPreviewContainer(size: AvatarSize) {
    AvatarShape.values().forEach { shape ->
        Row(modifier = Modifier.padding(vertical = 4.dp)) {
            Avatar(content = AvatarContent.Url("https://placekitten.com/100/100"), shape = shape, size = size)
            Avatar(content = AvatarContent.Initials(), shape = shape, size = size)
            Avatar(content = AvatarContent.Resource(), shape = shape, size = size)
        }
    }
}
