/*
 * Flattens SilentModeSettings into preference keys. The flags are stored as booleans, the events
 * and repeat days as comma-joined strings, and the schedule's start and end as longs. getSettings
 * returns null until the enabled key has been written, and it rebuilds a schedule only when the
 * start key exists.
 */
package net.evvotec.sip.data.datasource.storages

import android.content.Context
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings

/**
 * Keeps the silent mode settings in their own shared preferences file.
 */
class SilentModeStorage(context: Context) : ISilentModeStorage {

    private val prefs = context.getSharedPreferences("silent_mode", Context.MODE_PRIVATE)

    override fun getSettings(): SilentModeSettings? {
        if (!prefs.contains(KEY_ENABLED)) return null
        // setSettings writes or removes start, end and days together, so the start key alone
        // decides whether a schedule exists.
        val schedule = if (prefs.contains(KEY_START)) {
            SilentModeSchedule(
                prefs.getLong(KEY_START, 0L),
                prefs.getLong(KEY_END, 0L),
                split(prefs.getString(KEY_DAYS, "")).map { it.toInt() }.toSet()
            )
        } else null
        // Each word goes through String.toBoolean, so anything other than "true" (ignoring case)
        // reads as false; for example, "true,x" gives [true, false].
        val events = split(prefs.getString(KEY_EVENTS, "")).map { it.toBoolean() }.toBooleanArray()
        return SilentModeSettings(prefs.getBoolean(KEY_ENABLED, false), schedule, events, prefs.getBoolean(KEY_SAVED, true))
    }

    override fun setSettings(settings: SilentModeSettings) {
        val editor = prefs.edit()
            .putBoolean(KEY_ENABLED, settings.enabled)
            .putString(KEY_EVENTS, settings.events.joinToString(","))
            .putBoolean(KEY_SAVED, settings.isSaved)
        val schedule = settings.schedule
        if (schedule == null) {
            editor.remove(KEY_START).remove(KEY_END).remove(KEY_DAYS)
        } else {
            editor.putLong(KEY_START, schedule.start).putLong(KEY_END, schedule.end)
                .putString(KEY_DAYS, schedule.repeatDays.joinToString(","))
        }
        editor.apply()
    }

    /**
     * An empty join (no events or no days) is stored as an empty string, and "".split(",") would
     * give [""], whose toInt throws; returning an empty list avoids that.
     */
    private fun split(value: String?): List<String> =
        if (value.isNullOrEmpty()) emptyList() else value.split(",")

    private companion object {
        const val KEY_ENABLED = "enabled"
        const val KEY_EVENTS = "events"
        const val KEY_SAVED = "saved"
        const val KEY_START = "scheduleStart"
        const val KEY_END = "scheduleEnd"
        const val KEY_DAYS = "scheduleDays"
    }
}
