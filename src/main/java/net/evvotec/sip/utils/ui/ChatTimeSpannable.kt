/*
 * Draws a span's text as a small muted label pinned to the right edge of the canvas clip,
 * optionally followed by an icon. Both getSize and draw call measureTimeWidth, which switches the
 * shared Paint to the small text size and muted color and returns the text width plus padding on
 * each side. getSize adds the icon width to reserve space, and draw translates to the right edge
 * before painting the text and then the icon.
 */
package net.evvotec.sip.utils.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.util.ContextUtils

class ChatTimeSpannable(iconRes: Int, context: Context) : ReplacementSpan() {
    /**
     * The icon spans minus half to plus half its height around zero, so translating to a y inside
     * the text line centers it there.
     */
    private val icon: Drawable? = if (iconRes != 0) {
        ContextCompat.getDrawable(context, iconRes)?.also {
            it.setBounds(
                0,
                -it.intrinsicHeight / 2,
                it.intrinsicWidth,
                it.intrinsicHeight / 2
            )
        }
    } else {
        null
    }
    private val textColor: Int = ContextUtils.getColorFromAttr(context, R.attr.uiTextMuted)
    private val textSize: Float =
        context.resources.getDimensionPixelSize(R.dimen.text_size_small)
            .toFloat()
    private val padding: Float =
        context.resources.getDimensionPixelSize(R.dimen.chat_text_padding)
            .toFloat()

    private fun measureTimeWidth(
        start: Int,
        end: Int,
        paint: Paint,
        text: CharSequence
    ): Float {
        val origTextSize = paint.textSize
        if (textSize != origTextSize) {
            paint.textSize = textSize
        }
        val origTextColor = paint.color
        if (textColor != origTextColor) {
            paint.color = textColor
        }
        // An empty or out-of-range span measures 0, for example end 0 or end past the text length.
        if (text.length >= end && start >= 0 && end > 0 && end >= start) {
            return paint.measureText(text, start, end) + padding * 2
        }
        return 0F
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val timeTextWidth = measureTimeWidth(start, end, paint, text)
        val offset = icon?.let { it.bounds.width().toFloat() + padding } ?: 0F
        val fontMetrics = paint.fontMetrics
        // Example: 40 px of text with padding 4 and a 16 px icon give a width of 48 and an offset
        // of 20. The text then starts 68 px left of the clip's right edge on baseline y, and the
        // icon sits at x 44, half the ascent above the baseline.
        canvas.withTranslation(
            canvas.clipBounds.right - timeTextWidth - offset,
            y.toFloat()
        ) {
            drawText(text.toString(), start, end, 0F, 0F, paint)
            icon?.let {
                canvas.translate(timeTextWidth - padding, fontMetrics.ascent / 2f)
                it.draw(canvas)
            }
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Line metrics are read before measureTimeWidth changes the text size in this call.
        val paintFm = paint.fontMetricsInt
        fm?.let {
            it.top = paintFm.top
            it.ascent = paintFm.ascent
            it.descent = paintFm.descent
            it.bottom = paintFm.bottom
        }
        return measureTimeWidth(start, end, paint, text).toInt() + (icon?.intrinsicWidth ?: 0)
    }
}
