/*
 * Draws the theme's list divider under the company SMS row, which it finds among the list's
 * children by its fixed item id. getItemOffsets reserves the divider's height below that row, and
 * onDraw paints the drawable into that gap.
 */
package net.evvotec.sip.ui.component.adapters.messagehistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider under the company SMS row, between it and the chat rows. */
class MessageHistoryCompanySmsListDivider(
    context: Context,
    private val companySmsItemAdapter: CompanySmsItemAdapter
) : RecyclerView.ItemDecoration() {

    /**
     * The drawable is read once and the typed array is recycled right after. When the theme has no
     * divider, no space is reserved and nothing is drawn.
     */
    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        getDrawable(0).also { recycle() }
    }

    /**
     * Chat row ids are Int hash codes widened to Long, so they can never equal ITEM_ID, which is
     * Long.MAX_VALUE.
     */
    private fun isCompanySmsRow(view: View, parent: RecyclerView): Boolean =
        companySmsItemAdapter.itemCount > 0 && parent.getChildItemId(view) == CompanySmsItemAdapter.ITEM_ID

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isCompanySmsRow(view, parent)) {
            outRect.bottom = divider?.intrinsicHeight ?: 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (isCompanySmsRow(child, parent)) {
                // The bounds span the list's width inside its padding and run from the row's
                // bottom down by the divider's height, exactly filling the reserved gap.
                drawable.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight,
                    child.bottom + drawable.intrinsicHeight)
                drawable.draw(canvas)
            }
        }
    }
}
