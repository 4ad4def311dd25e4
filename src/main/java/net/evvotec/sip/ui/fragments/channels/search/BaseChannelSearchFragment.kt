/*
 * Base class for channel search screens that remembers which list row the user has scrolled to and
 * can scroll back there after the list changes. The scroll listener saves the first visible row on
 * each vertical scroll and hides the keyboard. restoreScrollPosition later reads that saved row
 * through the LinearLayoutManager that subclasses supply.
 */
package net.evvotec.sip.ui.fragments.channels.search

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.utils.ui.UIUtils

abstract class BaseChannelSearchFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {

    /**
     * Index of the first visible row after the latest vertical scroll. It stays 0 until the user
     * scrolls, and goes back to 0 after a reset.
     */
    private var userScrollPos: Int = 0

    abstract val layoutManager: LinearLayoutManager

    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Horizontal movement or a callback with dy of zero leaves the saved index and the
            // keyboard as they are.
            if (dy != 0) {
                userScrollPos = layoutManager.findFirstVisibleItemPosition()
                UIUtils.hideKeyboard(view, false, false)
            }
        }
    }

    fun showProgressDialog(messageId: Int) {
        setProgressShown(context, messageId, true, null)
    }

    fun hideProgressDialog() {
        setProgressShown(null, false)
    }

    fun restoreScrollPosition(resetPosition: Boolean) {
        if (resetPosition) {
            // A reset only clears the saved index and does not scroll the list.
            userScrollPos = 0
        } else {
            // If the saved row is not laid out, view is null and the offset falls back to 0, which
            // aligns that row with the top.
            val view: View? = layoutManager.findViewByPosition(userScrollPos)
            layoutManager.scrollToPositionWithOffset(userScrollPos, view?.top ?: 0)
        }
    }
}
