package net.evvotec.sip.data.repository.settings.silentmode

import java.util.Calendar
import java.util.TimeZone
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings

/**
 * Works out, from the settings, which silent mode event is in force at a moment and when it next
 * changes. Times are milliseconds since the epoch; schedules are read in the given time zone.
 */
class SilentModeEventTimesCalculator {

    fun currentEvent(settings: SilentModeSettings?, now: Long, timeZone: TimeZone): SilentModeEvent {
        if (settings == null || !settings.enabled) return SilentModeEvent.Off
        settings.schedule ?: return SilentModeEvent.Simple
        // A window that began yesterday may still run past midnight.
        for (dayOffset in -1..0) {
            val window = window(settings, now, dayOffset, timeZone) ?: continue
            if (now >= window.first && now < window.second) return SilentModeEvent.Scheduled(window.second)
        }
        return SilentModeEvent.Off
    }

    /** The next moment after [now] at which the event changes, or null when it never does. */
    fun nextChangeTime(settings: SilentModeSettings?, now: Long, timeZone: TimeZone): Long? {
        val current = currentEvent(settings, now, timeZone)
        if (current is SilentModeEvent.Scheduled) return current.endTimestamp
        if (current != SilentModeEvent.Off || settings?.schedule == null) return null
        for (dayOffset in 0..7) {
            val window = window(settings, now, dayOffset, timeZone) ?: continue
            if (window.first > now) return window.first
        }
        return null
    }

    private fun window(settings: SilentModeSettings, now: Long, dayOffset: Int, timeZone: TimeZone): Pair<Long, Long>? {
        val schedule = settings.schedule ?: return null
        val day = Calendar.getInstance(timeZone)
        day.timeInMillis = now
        day.add(Calendar.DAY_OF_YEAR, dayOffset)
        if (day.get(Calendar.DAY_OF_WEEK) !in schedule.repeatDays) return null
        val start = atTimeOfDay(day, schedule.start)
        if (schedule.end <= schedule.start) day.add(Calendar.DAY_OF_YEAR, 1)
        val end = atTimeOfDay(day, schedule.end)
        return start to end
    }

    /** The moment [timeOfDay] (milliseconds after midnight, wall clock) on the date of [day]. */
    private fun atTimeOfDay(day: Calendar, timeOfDay: Long): Long {
        val moment = day.clone() as Calendar
        moment.set(Calendar.HOUR_OF_DAY, (timeOfDay / 3_600_000L).toInt())
        moment.set(Calendar.MINUTE, (timeOfDay / 60_000L % 60).toInt())
        moment.set(Calendar.SECOND, (timeOfDay / 1000L % 60).toInt())
        moment.set(Calendar.MILLISECOND, (timeOfDay % 1000L).toInt())
        return moment.timeInMillis
    }
}
