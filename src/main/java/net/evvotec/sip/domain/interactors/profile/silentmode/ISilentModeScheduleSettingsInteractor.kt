package net.evvotec.sip.domain.interactors.profile.silentmode

import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule

/**
 * The silent mode schedule screen, editing the schedule of the settings the silent mode screen
 * edits (saved from there).
 */
interface ISilentModeScheduleSettingsInteractor {

    /** The schedule being edited; the default one when none is set. */
    fun getSchedule(): SilentModeSchedule

    /** [millis] after midnight. */
    fun setStartTime(millis: Long)

    /** [millis] after midnight. */
    fun setEndTime(millis: Long)

    /** java.util.Calendar DAY_OF_WEEK values. */
    fun setDaysOfWeek(days: Set<Int>)

    fun disableSchedule()
}
