/*
 * Groups an avatar's optional indicator resource with the Dp measurements for its indicator,
 * cut-out and shape.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
internal data class AvatarMetadata(
    val indicatorRes: Int?,
    val indicatorSpaceSize: Dp,
    val indicatorStrokeSize: Dp,
    val cutRadius: Dp,
    val shapeSize: Dp,
)
