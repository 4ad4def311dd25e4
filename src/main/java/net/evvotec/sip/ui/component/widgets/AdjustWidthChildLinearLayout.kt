/*
 * Makes chosen children match the width of the widest visible "anchor" child. Both lists come from
 * comma-separated id names in the layout attributes. After the normal LinearLayout measure, each
 * visible adjust child is measured again at the anchor's outer width minus its own margins. The
 * layout then sets its own width to that anchor width plus padding and keeps the height it already
 * measured.
 */
package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.necam.mobileuc.R

class AdjustWidthChildLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val adjustChildIds: MutableList<Int> = mutableListOf()
    private val anchorIds: MutableList<Int> = mutableListOf()

    /**
     * Lazy lookups run once, on first measure. An id whose view is not a descendant of this layout
     * at that moment is dropped for good.
     */
    private val adjustChildView: List<View> by lazy { adjustChildIds.mapNotNull { findViewById<View>(it) } }
    private val anchorViews: List<View> by lazy { anchorIds.mapNotNull { findViewById<View>(it) } }

    init {
        attrs?.also { attrs ->
            context.obtainStyledAttributes(attrs, R.styleable.AdjustWidthChildLinearLayout)
                .apply {
                    (getString(0) ?: "").split(",").forEach {
                        // Names with no matching id resource return 0 and are skipped. This
                        // includes the single empty piece from splitting an absent attribute.
                        val id = this@AdjustWidthChildLinearLayout.resources.getIdentifier(it, "id", context.packageName)
                        if (id != 0) {
                            adjustChildIds.add(id)
                        }
                    }
                    (getString(1) ?: "").split(",").forEach {
                        val id = this@AdjustWidthChildLinearLayout.resources.getIdentifier(it, "id", context.packageName)
                        if (id != 0) {
                            anchorIds.add(id)
                        }
                    }
                    recycle()
                }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Visible adjust children take the width of the widest visible anchor
        anchorViews.asSequence().filter { it.visibility == View.VISIBLE }.maxByOrNull {
            // The cast relies on the children carrying margin layout params, which LinearLayout's
            // own params provide.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            it.measuredWidth + params.marginStart + params.marginEnd
        }?.also { maxChildView ->
            val params = maxChildView.layoutParams as ViewGroup.MarginLayoutParams
            // For example, a 120-wide anchor with start and end margins of 8 gives an outer width
            // of 136.
            var width =
                maxChildView.measuredWidth + params.marginStart + params.marginEnd
            adjustChildView.forEach {
                if (it.visibility == View.VISIBLE) {
                    val childParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    // For example, a child with left and right margins of 4 is measured at exactly
                    // 128.
                    val childWidth = width - (childParams.leftMargin + childParams.rightMargin)
                    it.measure(
                        MeasureSpec.makeMeasureSpec(
                            childWidth,
                            MeasureSpec.EXACTLY
                        ), getChildMeasureSpec(
                            heightMeasureSpec,
                            paddingTop + paddingBottom + childParams.topMargin + childParams.bottomMargin,
                            childParams.height
                        )
                    )
                }
            }

            // For example, 136 plus padding of 12 and 12 gives 160. When no anchor is visible,
            // this block does not run, and the first-pass size from super stands.
            width += paddingStart + paddingEnd
            setMeasuredDimension(width, measuredHeight)
        }
    }
}
