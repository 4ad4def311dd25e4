/*
 * Adds swipe-to-reply to a RecyclerView through ItemTouchHelper. Rows that canSwipe accepts can be
 * dragged left, and onChildDraw draws a fading reply icon and arms replyTriggered once the drag is
 * wide enough. clearView then calls onReply for that row. Rows are never moved or removed, since
 * onMove returns false and onSwiped does nothing.
 */
package net.evvotec.sip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import kotlin.math.abs
import kotlin.math.max

class ReplySwipeCallback(
    context: Context,
    private val canSwipe: (Int) -> Boolean,
    private val onReply: (Int) -> Unit
) : ItemTouchHelper.Callback() {

    private val replyIconDrawable by lazy {
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ic_reply_arrow,
            context.theme
        ) as VectorDrawable?
    }

    private val replyIconSize by lazy { context.resources.getDimension(R.dimen.swipe_reply_icon_height).toInt() }

    @SuppressLint("ClickableViewAccessibility")
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val offsetX = viewHolder.itemView.paddingEnd
        val top = viewHolder.itemView.top + (viewHolder.itemView.height - replyIconSize) / 2
        val iconWidth = replyIconSize + offsetX * 2
        // Once armed, the reply stays armed for the rest of the gesture even if the row is dragged
        // back; e.g. a 24px icon with 16px end padding needs |dX| of at least 56.
        replyTriggered = replyTriggered || abs(dX) >= iconWidth

        // The icon follows the row's right edge but stops at width minus iconWidth; e.g. width
        // 1000, offsetX 16, iconWidth 56 and dX -20 give max(944, 996) = 996.
        val left =
            max(viewHolder.itemView.width - iconWidth, dX.toInt() + viewHolder.itemView.width + offsetX)
        val right = left + replyIconSize
        val bottom = top + replyIconSize
        val alpha = abs(dX / iconWidth)
        replyIconDrawable?.setBounds(left, top, right, bottom)
        // Alpha grows linearly with drag distance and is capped at 0x7f, about half opacity, once
        // |dX| reaches iconWidth.
        replyIconDrawable?.alpha = (alpha.coerceAtMost(1.0f) * 0x007f).toInt()
        replyIconDrawable?.draw(canvas)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The listener returns swipeSuppressed, so touches are consumed only while that flag
            // is set.
            recyclerView.setOnTouchListener { _, _ -> swipeSuppressed }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (replyTriggered) {
            replyTriggered = false
            // The flag is cleared before the callback, so the next gesture starts unarmed even if
            // onReply starts another swipe.
            onReply(viewHolder.bindingAdapterPosition)
        }
    }

    private var swipeSuppressed = false
    private var replyTriggered = false

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        // Returning 0 disables swiping for this query and clears both flags, so a suppressed
        // gesture cannot fire a reply.
        if (swipeSuppressed) {
            swipeSuppressed = false
            replyTriggered = false
            return 0
        }

        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Only left swipes are allowed, with no drag directions, and only for positions that
        // canSwipe accepts.
        return if (canSwipe(viewHolder.adapterPosition)) {
            makeMovementFlags(0, ItemTouchHelper.LEFT)
        } else {
            0
        }
    }
}
