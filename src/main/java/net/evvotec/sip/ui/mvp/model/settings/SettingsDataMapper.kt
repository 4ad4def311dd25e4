package net.evvotec.sip.ui.mvp.model.settings

import android.content.Context
import android.text.format.DateFormat
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Texts of the settings screens: times of day in the device's 12/24-hour format and weekdays in the
 * locale's week order.
 */
class SettingsDataMapper(val context: Context) {

    /** Reused for weekday names; set its DAY_OF_WEEK before reading one. */
    val calendar: Calendar = Calendar.getInstance()

    val locale: Locale
        get() = Locale.getDefault()

    /** java.util.Calendar DAY_OF_WEEK values, starting with the locale's first day of the week. */
    val daysOfWeek: List<Int>
        get() {
            val first = Calendar.getInstance().firstDayOfWeek
            return (0 until 7).map { (first - 1 + it) % 7 + 1 }
        }

    /** The names of [daysOfWeek], in the same order. */
    val dayNames: List<String>
        get() {
            val names = DateFormatSymbols.getInstance().weekdays
            return daysOfWeek.map { names[it] }
        }

    /** [millisAfterMidnight] as a time of day, e.g. "18:00" or "6:00 PM". */
    fun formatTime(millisAfterMidnight: Long): String {
        val format = DateFormat.getTimeFormat(context)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millisAfterMidnight))
    }

    /** The short names of [days] in week order, e.g. "Mon, Tue, Fri". */
    fun formatRepeatDays(days: Set<Int>): String {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        return daysOfWeek.filter { it in days }.joinToString(", ") { names[it] }
    }
}
