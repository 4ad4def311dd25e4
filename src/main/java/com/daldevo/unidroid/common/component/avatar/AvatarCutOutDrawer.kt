/*
 * Draws the composable's content and then, only when the metadata has an indicator resource,
 * erases a circle at the bottom-right corner so the indicator sits in a transparent gap.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class AvatarCutOutDrawer(val metadata: AvatarMetadata) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // Content must be drawn first, because the blended circle below only erases pixels that
        // are already in the layer.
        scope.drawContent()

        val indicatorRes = metadata.indicatorRes
        if (indicatorRes != null) {
            // Punches a transparent circle into the bottom-right corner, where the indicator sits.
            val radius = with(scope) { metadata.cutRadius.toPx() }
            // The center is inset by one radius from the right and bottom edges, so the circle
            // touches both edges; for a 40 px box and an 8 px radius it lands at (32, 32).
            val center = Offset(
                x = scope.size.width - radius,
                y = scope.size.height - radius
            )
            // With SrcOut and a transparent source, pixels inside the circle end up with zero
            // alpha, while pixels outside it are left as drawn.
            scope.drawCircle(
                color = Color.Transparent,
                radius = radius,
                center = center,
                blendMode = BlendMode.SrcOut
            )
        }
    }
}
