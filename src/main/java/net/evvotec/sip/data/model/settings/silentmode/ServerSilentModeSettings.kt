package net.evvotec.sip.data.model.settings.silentmode

/**
 * Body of POST v2/devices/_me/silent-mode. [events] names the events held back; [schedule] is null
 * for silent mode with no schedule.
 */
data class ServerSilentModeSettings(
    val timeZone: String,
    val events: List<String>,
    val schedule: Schedule?
) {
    /** [start] and [end] in milliseconds after midnight; [days] as java.util.Calendar DAY_OF_WEEK values. */
    data class Schedule(val start: Long, val end: Long, val days: List<Int>)
}
