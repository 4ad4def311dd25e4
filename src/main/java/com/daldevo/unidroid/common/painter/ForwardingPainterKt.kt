package com.daldevo.unidroid.common.painter

import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * This draws the wrapped painter across the whole scope size with the collected alpha and filter.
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
 * The given filter survives a later null filter from the caller, because ForwardingPainter ignores
 * nulls.
 */
fun forwardPainterAsReusable(painter: Painter, filter: BlendModeColorFilter): Painter =
    ForwardingPainter(painter = painter, colorFilter = filter, onDraw = DefaultOnDraw)
