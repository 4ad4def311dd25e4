/*
 * Builds composable lambdas for previewing the avatar component. The first two each take an
 * AvatarImageBuilderSpec and pass its content, avatar size, shape size and shape, in that order,
 * one to AvatarImage and the other to AvatarSpecItem. A caller holding specs can therefore render
 * each spec either way. The third lambda fills a UnidroidPreviewLazy list through nested loops
 * over enum values, adding one lazy item per combination. None of the lambdas keeps state; each
 * reads only its argument or enum values.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreviewLazy

/**
 * The four properties are passed by position, so their order must match AvatarImage's parameter
 * order; with(builderSpec) lets them be read unqualified.
 */
internal val avatarSpecPreviewLambda: @Composable (AvatarImageBuilderSpec) -> Unit = { builderSpec ->
    with(builderSpec) {
        AvatarImage(
            content,
            avatarSize,
            shapeSize,
            avatarShape,
        )
    }
}

/**
 * Does the same unpacking as the lambda above through the implicit it, but sends the values to
 * AvatarSpecItem in the same order.
 */
internal val avatarSpecItLambda: @Composable (AvatarImageBuilderSpec) -> Unit = {
    AvatarSpecItem(
        it.content,
        it.avatarSize,
        it.shapeSize,
        it.avatarShape,
    )
}

// Preview of every size and shape with url, initials and icon content, then every indicator.
internal val unidroidPreviewLambda: @Composable () -> Unit = {
    UnidroidPreviewLazy {
        // Each size and shape pair adds three items, so with 3 sizes and 2 shapes the loops would
        // emit 18 items before the indicator items below.
        AvatarSize.values().forEach { size ->
            AvatarShape.values().forEach { shape ->
                item {
                    // This is a horizontal row nested inside one vertical item, so the three URL
                    // avatars of the same size and shape sit side by side, all showing Busy.
                    LazyRow {
                        item {
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url(
                                    host = "dadada",
                                ),
                                avatarSize = size,
                                avatarShape = shape,
                                indicator = AvatarIndicator.Busy,
                            )
                        }
                        item {
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url(
                                    host = "https://placekitten.com/50/50",
                                ),
                                avatarSize = size,
                                avatarShape = shape,
                                indicator = AvatarIndicator.Busy,
                            )
                        }
                        item {
                            Avatar(
                                modifier = Modifier.padding(top = 8.dp),
                                content = AvatarContent.Url(
                                    host = "https://placekitten.com/100/100",
                                ),
                                avatarSize = size,
                                avatarShape = shape,
                                indicator = AvatarIndicator.Busy,
                            )
                        }
                    }
                }

                // The initials content is built from its default arguments and is shown with the
                // Away indicator.
                item {
                    Avatar(
                        modifier = Modifier.padding(top = 8.dp),
                        content = AvatarContent.Initials(),
                        avatarSize = size,
                        avatarShape = shape,
                        indicator = AvatarIndicator.Away,
                    )
                }

                item {
                    LazyRow {
                        AvatarBackground.values().forEach { background ->
                            AvatarIcon.values().filter { it != AvatarIcon.VideoConference }
                                .forEach { icon ->
                                    item {
                                        Avatar(
                                            modifier = Modifier.padding(top = 8.dp),
                                            content = AvatarContent.Resource(
                                                resource = icon,
                                                background = background,
                                            ),
                                            avatarSize = size,
                                            avatarShape = shape,
                                            indicator = AvatarIndicator.OnBreak,
                                        )
                                    }
                                }
                        }
                    }
                }
            }
        }
        // After the loops, each indicator gets one item that uses default resource content and
        // Avatar's default size and shape, so only the indicator differs.
        AvatarIndicator.values().forEach { indicator ->
            item {
                Avatar(
                    modifier = Modifier.padding(top = 8.dp),
                    content = AvatarContent.Resource(),
                    indicator = indicator,
                )
            }
        }
    }
}
