/*
 * Smooth scroller for the calendar list that shifts the computed offset on wide layouts to allow
 * for the date selector app bar.
 */
package net.evvotec.anymeeting.calendar.ui.fragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import net.evvotec.anymeeting.extensions.android.isViewUnavailable
import net.evvotec.anymeeting.extensions.android.isWideLayout

class CalendarSmoothScroller(private val context: Context, private val fragment: CalendarFragment) : LinearSmoothScroller(context) {

    /**
     * Subtracts appBarVerticalOffset plus totalScrollRange from the base result only when the view
     * is available, the layout is wide and the app bar exists; base 500, offset 0 and range 200
     * give 300.
     */
    override fun j(snapPreference: Int, view: View): Int {
        var offset = super.j(snapPreference, view)
        if (!fragment.isViewUnavailable() && context.isWideLayout()) {
            val binding = fragment.binding
            if (binding != null) {
                val layout = binding.dateSelectorAB
                if (layout != null) {
                    // Compensate for the part of the date selector app bar that is still expanded
                    val appBarHeight = layout.totalScrollRange
                    offset -= fragment.appBarVerticalOffset + appBarHeight
                }
            }
        }
        return offset
    }

    /**
     * Always returns -1.
     */
    override fun n(): Int {
        return -1
    }
}
