package net.evvotec.sipdata.utils.time

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.necam.mobileuc.R

/**
 * Dates, times and durations as the app shows them.
 */
object TimeUtils {

    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val TIME_PATTERN = "HH:mm:ss.SSS"

    /** The server's date-time format (ISO 8601 in UTC): the call history's timestamps and query windows. */
    @JvmField
    val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    val serverDateFormat: SimpleDateFormat
        get() = DATE_FORMAT

    /** A server timestamp as milliseconds since the epoch. */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(timestamp: String): Long = DATE_FORMAT.parse(timestamp)!!.time

    /** A moment for logs and details: 2024-05-01 13:45:10. */
    @JvmStatic
    fun formatDateTime(timestamp: Long): String =
        SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(Date(timestamp))

    /** A moment's time with milliseconds, for logs: 13:45:10.250. */
    @JvmStatic
    fun formatTime(timestamp: Long): String = SimpleDateFormat(TIME_PATTERN, Locale.US).format(Date(timestamp))

    /** The time of day a call started, in the device's 12/24-hour format. */
    @JvmStatic
    fun formatCallTime(context: Context, timestamp: Long): String = DateFormat.getTimeFormat(context).format(Date(timestamp))

    /** The time of day something stays suspended until. */
    @JvmStatic
    fun getFormattedSuspendTime(context: Context, timestamp: Long): String = formatCallTime(context, timestamp)

    /** A day: today and yesterday by name, other days as a date. */
    @JvmStatic
    fun formatDate(context: Context, timestamp: Long): String {
        val now = System.currentTimeMillis()
        return if (DateUtils.isToday(timestamp) || DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.DAY_IN_MILLIS).toString()
        } else {
            DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE)
        }
    }

    /** A length of time in seconds as m:ss (or h:mm:ss). */
    @JvmStatic
    fun formatDuration(seconds: Long): String = DateUtils.formatElapsedTime(seconds.coerceAtLeast(0))

    /** A length of time in seconds in words: 45 sec, 2 min, 1 min 30 sec. */
    @JvmStatic
    fun formatDuration(context: Context, durationSeconds: Long): String {
        val totalSeconds = durationSeconds.coerceAtLeast(0)
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return when {
            minutes == 0L -> context.getString(R.string.duration_seconds, seconds)
            seconds == 0L -> context.getString(R.string.duration_minutes, minutes)
            else -> context.getString(R.string.duration_minutes_seconds, minutes, seconds)
        }
    }
}
