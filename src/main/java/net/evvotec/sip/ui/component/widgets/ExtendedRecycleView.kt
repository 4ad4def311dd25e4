/*
 * Checks after each scroll whether adapter position 0 is the first visible one, and calls the
 * listener only when that state flips.
 */
package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list that tells its listener each time its first item scrolls into or out of view. */
class ExtendedRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface IFirstItemVisibilityListener {
        fun onFirstItemVisibilityChanged(isVisible: Boolean)
    }

    private var firstItemVisibilityListener: IFirstItemVisibilityListener? = null
    /**
     * It is null until the first scroll, so the first scroll always reports, whether the first
     * item is visible or not.
     */
    private var isFirstItemVisible: Boolean? = null

    fun setFirstItemVisibilityListener(listener: IFirstItemVisibilityListener?) {
        firstItemVisibilityListener = listener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Only linear layout managers are checked; under any other, the listener is never called.
        val manager = layoutManager as? LinearLayoutManager ?: return
        // An empty list gives NO_POSITION (-1) here, which counts as not visible.
        val visible = manager.findFirstVisibleItemPosition() == 0
        if (visible != isFirstItemVisible) {
            isFirstItemVisible = visible
            firstItemVisibilityListener?.onFirstItemVisibilityChanged(visible)
        }
    }
}
