package com.daldevo.unidroid.common.component.avatar

import androidx.compose.ui.unit.Dp

/**
 * Private value-object class describing a generated Avatar image.
 */
private data class AvatarImageBuilderSpec(
    val content: AvatarContent.Url,
    val avatarSize: AvatarSize,
    val shapeSize: Dp,
    val shape: AvatarShape,
)
