package com.daldevo.unidroid.common.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * Forwards to the given [painter] while collecting [alpha] and [colorFilter],
 * which are passed against the forwarded [painter] from the [onDraw] block.
 *
 * [onDraw] gives access to the [DrawScope] and a [ForwardingDrawInfo].
 */
internal class ForwardingPainter(
    private val painter: Painter,
    private var alpha: Float = DefaultAlpha,
    private var colorFilter: ColorFilter? = null,
    private val onDraw: DrawScope.(ForwardingDrawInfo) -> Unit
) : Painter() {

    /**
     * This is rebuilt whenever alpha or the filter changes, so onDraw always receives the latest
     * collected values.
     */
    private var drawInfo = ForwardingDrawInfo(painter, alpha, colorFilter)

    // Only a changed alpha replaces the collected one
    override fun applyAlpha(alpha: Float): Boolean {
        if (alpha != this.alpha) {
            this.alpha = alpha
            drawInfo = ForwardingDrawInfo(painter = painter, alpha = this.alpha, colorFilter = colorFilter)
        }
        // Returning true tells Painter not to apply its own alpha layer, so alpha reaches the
        // output only through drawInfo.
        return true
    }

    // Only a non-null filter replaces the collected one
    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        if (colorFilter != null) {
            this.colorFilter = colorFilter
            drawInfo = ForwardingDrawInfo(painter = painter, alpha = alpha, colorFilter = this.colorFilter)
        }
        // Returning true keeps Painter from applying the filter itself, which leaves onDraw in
        // charge of using it.
        return true
    }

    override fun DrawScope.onDraw() = onDraw.invoke(this, drawInfo)

    /**
     * It reports the wrapped painter's size so layout measures this exactly like the original.
     */
    override val intrinsicSize: Size
        get() = painter.intrinsicSize
}
