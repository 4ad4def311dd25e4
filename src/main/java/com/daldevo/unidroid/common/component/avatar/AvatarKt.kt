/*
 * Preview composable that fills a lazy list with avatars covering every size and shape pair. For
 * each pair it adds three items: a horizontal row of URL avatars, an initials avatar, and a row of
 * resource avatars for each background and icon. After that come default resource avatars, one for
 * each indicator value. This lets every variant be inspected on one scrolling screen.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreviewLazy

@Composable
fun CoilAvatarPreview() {
    UnidroidPreviewLazy {
        // The nested loops add three items for each size and shape pair, so the list grows with
        // the product of the two enum counts.
        AvatarSize.values().forEach { size ->
            AvatarShape.values().forEach { shape ->
                item {
                    // The row nests a horizontal lazy list inside one vertical item, so the URL
                    // variants of one pair sit side by side.
                    LazyRow {
                        item {
                            // The first URL is a bare string instead of a web address, placed next
                            // to two real image URLs of different pixel sizes.
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url("dadada"),
                                shape = shape,
                                size = size,
                                indicator = AvatarIndicator.Busy
                            )
                        }
                        item {
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url("https://placekitten.com/50/50"),
                                shape = shape,
                                size = size,
                                indicator = AvatarIndicator.Busy
                            )
                        }
                        item {
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url("https://placekitten.com/100/100"),
                                shape = shape,
                                size = size,
                                indicator = AvatarIndicator.Busy
                            )
                        }
                    }
                }
                // Initials are built with no arguments, so this avatar shows whatever the defaults
                // of AvatarContent.Initials produce.
                item {
                    Avatar(
                        modifier = Modifier.padding(top = 8.dp),
                        content = AvatarContent.Initials(),
                        shape = shape,
                        size = size,
                        indicator = AvatarIndicator.Away
                    )
                }
                item {
                    LazyRow {
                        // Each background is paired with every icon except VideoConference, giving
                        // one row of background times icon combinations.
                        AvatarBackground.values().forEach { background ->
                            AvatarIcon.values().filter { it != AvatarIcon.VideoConference }
                                .forEach { icon ->
                                    item {
                                        Avatar(
                                            modifier = Modifier.padding(top = 8.dp),
                                            content = AvatarContent.Resource(icon, background),
                                            shape = shape,
                                            size = size,
                                            indicator = AvatarIndicator.OnBreak
                                        )
                                    }
                                }
                        }
                    }
                }
            }
        }
        // Only content and indicator are passed here, so shape and size fall back to the defaults
        // of Avatar.
        AvatarIndicator.values().forEach { indicator ->
            item {
                Avatar(
                    modifier = Modifier.padding(top = 8.dp),
                    content = AvatarContent.Resource(),
                    indicator = indicator
                )
            }
        }
    }
}
