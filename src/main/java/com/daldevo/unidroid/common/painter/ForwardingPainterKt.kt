/*
 * Wraps a painter in ForwardingPainter so a callback decides how it draws, with alpha and colour
 * filter collected before the draw.
 */
package com.daldevo.unidroid.common.painter

import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * Draws the wrapped painter over this scope's whole size with the collected alpha and filter.
 */
internal val DefaultOnDraw: DrawScope.(ForwardingDrawInfo) -> Unit = { info ->
    with(info.painter) {
        draw(
            size = size,
            alpha = info.alpha,
            colorFilter = info.colorFilter
        )
    }
}

/**
 * The filter is set up front, and since a later null filter is ignored, this tint stays in place.
 */
fun forwardPainterAsReusable(painter: Painter, filter: BlendModeColorFilter): Painter =
    ForwardingPainter(painter = painter, colorFilter = filter, onDraw = DefaultOnDraw)

/**
 * Wraps this painter so it draws with the given alpha and colour filter, e.g. a tint.
 */
fun Painter.forwardPainter(
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    onDraw: DrawScope.(ForwardingDrawInfo) -> Unit = DefaultOnDraw,
): Painter = ForwardingPainter(painter = this, alpha = alpha, colorFilter = colorFilter, onDraw = onDraw)
