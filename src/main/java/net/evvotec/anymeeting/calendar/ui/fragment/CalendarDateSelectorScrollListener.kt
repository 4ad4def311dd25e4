/*
 * Acts once the date selector list comes to rest and reads the page at the first visible position.
 * If the adapter's selected date is no longer on that page, it selects a new date through the view
 * model and logs a week or month swipe event with Period future, past or current.
 * fragment.calendar is a shared scratch calendar whose time is overwritten before each read, so
 * the order of those steps matters.
 */
package net.evvotec.anymeeting.calendar.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import net.evvotec.anymeeting.calendar.ui.fragment.adapter.dateselector.CalendarYearMonth
import net.evvotec.anymeeting.calendar.ui.fragment.adapter.dateselector.DateSelectorMode
import net.evvotec.anymeeting.extensions.data.clearTime
import net.evvotec.logger.Analytics

class CalendarDateSelectorScrollListener(
    private val manager: LinearLayoutManager?,
    private val fragment: CalendarFragment
) : RecyclerView.OnScrollListener() {

    /**
     * Only newState 0 is handled; any other state returns at once, as does a null manager.
     */
    override fun a(newState: Int, recyclerView: RecyclerView) {
        if (newState != 0) {
            return
        }

        val firstVisiblePosition = manager?.e1() ?: -1
        if (firstVisiblePosition == -1) {
            return
        }

        // Only the first week of the page is checked; an empty weeks list or empty first week ends
        // the call.
        val items = fragment.dateSelectorAdapter.items[firstVisiblePosition].weeks.firstOrNull() ?: return
        val firstItem = items.firstOrNull() ?: return

        // Nothing to do while the selected date is still inside the visible page
        val isCurrentTime = if (fragment.dateSelectorAdapter.currentMode() == DateSelectorMode.MONTH) {
            // In month mode the page counts as current when the selected date and the first day of
            // the first week give equal CalendarYearMonth values. In week mode it counts as
            // current when any day of that week equals the selected date exactly.
            fragment.calendar.time = fragment.dateSelectorAdapter.selectedDate
            CalendarYearMonth.from(fragment.calendar) == firstItem.toYearMonth(fragment.calendar)
        } else {
            items.any { it.date == fragment.dateSelectorAdapter.selectedDate }
        }
        if (isCurrentTime) {
            return
        }

        var swipeDirection = "future"

        if (fragment.dateSelectorAdapter.currentMode() != DateSelectorMode.MONTH) {
            fragment.calendar.time = fragment.dateSelectorAdapter.selectedDate
            // The first day of the new week with the same get(7) value gets selected; if none
            // matches, nothing is selected but the event is still logged.
            val selectedDay = fragment.calendar.get(7)
            // Keep the same weekday selected on the new week
            val selectedNewWeeklyItem = items.firstOrNull { dateSelectorDay ->
                fragment.calendar.time = dateSelectorDay.date
                selectedDay == fragment.calendar.get(7)
            }
            val date2 = selectedNewWeeklyItem?.date
            if (date2 != null) {
                fragment.viewModel.selectDate(date2)
            }

            // Period stays future when the week starts after today; otherwise it is past if the
            // week ends before today, else current.
            if (!items.first().date.after(fragment.dateSelectorAdapter.today)) {
                swipeDirection = if (items.last().date.before(fragment.dateSelectorAdapter.today)) {
                    "past"
                } else {
                    "current"
                }
            }

            Analytics.logEvent("Mobile App - Calendar - Swipe week") { it.put("Period", swipeDirection) }
            return
        }

        val yearMonth = firstItem.toYearMonth(fragment.calendar)
        fragment.calendar.time = Date()
        fragment.calendar.clearTime()
        if (CalendarYearMonth.from(fragment.calendar) != yearMonth) {
            // For another month, year and month come from the page and field 5 becomes 1. That
            // date is past when not after today, so a page one month ahead stays future.
            fragment.calendar.set(1, yearMonth.year)
            fragment.calendar.set(2, yearMonth.month)
            fragment.calendar.set(5, 1)
            val time = fragment.calendar.time
            if (!time.after(fragment.dateSelectorAdapter.today)) {
                swipeDirection = "past"
            }
        } else {
            // On today's month the calendar keeps today's cleared date, which is what gets
            // selected.
            swipeDirection = "current"
        }

        val viewModel = fragment.viewModel
        val time2 = fragment.calendar.time
        viewModel.selectDate(time2)
        Analytics.logEvent("Mobile App - Calendar - Swipe month") { it.put("Period", swipeDirection) }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
