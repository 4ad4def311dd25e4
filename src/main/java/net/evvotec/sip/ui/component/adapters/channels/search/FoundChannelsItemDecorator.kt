/*
 * Draws a thin divider above every header row of the found-channels list, except for the row at
 * adapter position 0. getItemOffsets reserves dividerHeight pixels above each such row, and onDraw
 * paints that gap with the paint's colour. Both go through isSectionStart, so the space they
 * reserve and the strips they paint always match.
 */
package net.evvotec.sip.ui.component.adapters.channels.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A thin divider above each section header except the first row. */
class FoundChannelsItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The density is truncated to a whole pixel count and kept at least 1. For example, density
     * 2.75 gives 2 px, and density 0.75 truncates to 0, which is raised to 1.
     */
    private val dividerHeight = (context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
    private val paint = Paint().apply { color = 0x1F000000 }

    private fun isSectionStart(view: View, parent: RecyclerView): Boolean {
        // A view with no adapter position yields -1, so the "position > 0" test skips it along
        // with the first row. A null adapter also makes the result false.
        val position = parent.getChildAdapterPosition(view)
        return position > 0 && parent.adapter?.getItemViewType(position) == FoundChannelAdapter.TYPE_HEADER
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the top offset is non-zero, so a header row is pushed down by dividerHeight and
        // leaves the gap that onDraw fills.
        outRect.set(0, if (isSectionStart(view, parent)) dividerHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isSectionStart(child, parent)) {
                // The strip runs from dividerHeight above the row's top edge down to that edge,
                // and spans the parent's width inside its left and right padding.
                val top = child.top - dividerHeight
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint)
            }
        }
    }
}
