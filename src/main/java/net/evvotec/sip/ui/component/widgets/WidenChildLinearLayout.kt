/*
 * Stretches chosen children, named by a comma-separated list of id names in the layout attributes,
 * to this layout's full inner width. After the normal LinearLayout measure, each visible listed
 * child is measured again at exactly the measured width minus padding and its own horizontal
 * margins, keeping the height from the first pass. The layout's own measured size is left as super
 * set it.
 */
package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.isVisible

import com.necam.mobileuc.R

class WidenChildLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, 0) {

    private val widenChildIds: MutableList<Int> = mutableListOf()

    /**
     * Resolved once, on first measure. Ids with no matching descendant at that moment are dropped
     * for good.
     */
    private val widenChildView: List<View> by lazy { widenChildIds.mapNotNull { findViewById<View>(it) } }

    init {
        attrs?.also { attrs ->
            context.obtainStyledAttributes(attrs, R.styleable.WidenChildLinearLayout)
                .apply {
                    (getString(0) ?: "").split(",").forEach {
                        // Unmatched names, including the empty piece from splitting a missing
                        // attribute, return 0 and are skipped.
                        val id = this@WidenChildLinearLayout.resources.getIdentifier(it, "id", context.packageName)
                        if (id != 0) {
                            widenChildIds.add(id)
                        }
                    }
                    recycle()
                }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Stretch visible listed children to the full inner width
        widenChildView.forEach {
            if (it.isVisible) {
                // The cast relies on LinearLayout children carrying margin layout params.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                // For example, a width of 360, padding of 16 and 16, and margins of 8 and 8 give
                // an exact child width of 312.
                it.measure(
                    MeasureSpec.makeMeasureSpec(
                        measuredWidth - (paddingLeft + paddingRight + params.leftMargin + params.rightMargin),
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                        it.measuredHeight,
                        MeasureSpec.EXACTLY
                    )
                )
            }
        }
    }
}
