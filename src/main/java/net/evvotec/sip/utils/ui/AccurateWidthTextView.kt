package net.evvotec.sip.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil
import kotlin.math.max

/**
 * This TextView able to calculate width of text view based only on calculated line size, without
 * additional paddings, that should be applied on right of the text view.
 */
class AccurateWidthTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST) {
            val layout = layout
            // Only wrapped text is narrowed. Wrapped text keeps the full available width even when
            // no line fills it.
            if (layout != null && layout.lineCount >= 2) {
                var maxWidth = 0f
                for (i in 0 until layout.lineCount) {
                    maxWidth = max(maxWidth, layout.getLineWidth(i))
                }

                // Rounds up so the widest line is never clipped.
                val maxWidthPx = ceil(maxWidth.toDouble()).toInt()
                val fraction = layout.width - maxWidthPx
                setMeasuredDimension(measuredWidth - fraction, measuredHeight)
            }
        }
    }
}
