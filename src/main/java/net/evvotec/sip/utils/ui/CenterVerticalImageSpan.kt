package net.evvotec.sip.utils.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenterVerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    private var cachedDrawable: WeakReference<Drawable>? = null

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
        bottom: Int, paint: Paint,
    ) {
        // The drawable is held weakly, so it is read again from drawable after being collected.
        var b = cachedDrawable?.get()
        if (b == null) {
            b = drawable ?: return
            cachedDrawable = WeakReference(b)
        }
        canvas.save()

        val fm = paint.fontMetricsInt
        val drawableHeight = b.bounds.height()

        // Calculate the position where we should draw so that the vertical center of the drawable
        // aligns with the vertical center of the text line.
        val centerY = y + fm.descent - (fm.descent - fm.ascent) / 2
        // Example: descent 5 and ascent -15 give centerY = y - 5. A 12 px drawable then starts at
        // y - 11.
        val drawableTop = centerY - drawableHeight / 2

        // Translate the canvas to the drawable's new top position
        canvas.translate(x, drawableTop.toFloat())

        // Draw the image
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        var d = cachedDrawable?.get()
        if (d == null) {
            d = drawable ?: return 0
            cachedDrawable = WeakReference(d)
        }

        val rect = d.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val centerY = fontMetrics.ascent + fontHeight / 2

            // The line's metrics are set to the drawable's height around the text center, so a
            // tall image makes the line taller.
            fm.ascent = centerY - rect.height() / 2
            fm.descent = centerY + rect.height() / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // Width is bounds.right, so a left offset in the bounds adds to the width.
        return rect.right
    }
}
