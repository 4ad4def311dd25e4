package net.evvotec.sip.domain.model.settings.silentmode

/**
 * A weekly silent mode window from [start] to [end], both in milliseconds after midnight, on each of
 * [repeatDays] (java.util.Calendar DAY_OF_WEEK values). An end not after the start runs past midnight.
 */
data class SilentModeSchedule(val start: Long, val end: Long, val repeatDays: Set<Int>)
