/*
 * Reads fall back to the repository's settings while no edit copy exists. Every setter goes
 * through edit, which builds a new copy from the current settings. Schedule setters start from
 * DEFAULT_SCHEDULE when no schedule is set.
 */
package net.evvotec.sip.domain.interactors.profile.silentmode

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Calendar
import java.util.concurrent.TimeUnit
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings
import net.evvotec.sip.domain.repository.settings.IHuntGroupsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeSettingsRepository

/**
 * Holds the silent mode settings while the silent mode and schedule screens edit them: the edits
 * stay here (isSaved false) until saveSettings sends them, or resetChanges drops them. One instance
 * serves both screens, so the schedule screen edits the settings the silent mode screen saves.
 */
class SilentModeSettingsInteractor(
    private val settingsRepository: ISilentModeSettingsRepository,
    private val huntGroupsRepository: IHuntGroupsRepository
) : ISilentModeSettingsInteractor, ISilentModeScheduleSettingsInteractor {

    /**
     * Null means there are no unsaved edits. Each edit replaces this with a new object, and
     * saveSettings relies on that when it compares by identity.
     */
    private var editedSettings: SilentModeSettings? = null

    override val settings: SilentModeSettings
        @Synchronized get() = editedSettings ?: settingsRepository.getSettings()

    @Synchronized
    private fun edit(change: (SilentModeSettings) -> SilentModeSettings) {
        // Even an edit that changes nothing marks the settings as unsaved.
        editedSettings = change(settings).copy(isSaved = false)
    }

    override fun setSilentModeEnabled(enabled: Boolean) = edit { it.copy(enabled = enabled) }

    override fun updateScheduleEnabled(enabled: Boolean): Boolean {
        // Turning the schedule on keeps an existing schedule and adds DEFAULT_SCHEDULE only when
        // there is none; turning it off drops the schedule.
        edit { it.copy(schedule = if (enabled) it.schedule ?: DEFAULT_SCHEDULE else null) }
        return settings.schedule != null
    }

    /**
     * Cloned so that later writes by the caller to the array don't change the stored edits.
     */
    override fun updateEvents(events: BooleanArray) = edit { it.copy(events = events.clone()) }

    @Synchronized
    override fun resetChanges() {
        editedSettings = null
    }

    override fun saveSettings(): Completable = Completable.defer {
        // Deferred so the settings are taken when the save is subscribed, not when it is built.
        val toSave = settings
        settingsRepository.saveSettings(toSave).doOnComplete {
            synchronized(this) {
                // An edit made while the save ran has replaced the copy, so that copy is kept and
                // stays unsaved; a failed save clears nothing.
                if (editedSettings === toSave) editedSettings = null
            }
        }
    }

    override fun isScheduleFeatureEnabled(): Single<Boolean> = Single.just(true)

    /**
     * True when at least one fetched group is enabled; an empty list gives false.
     */
    override fun isLoggedInToAnyHuntGroup(): Single<Boolean> =
        huntGroupsRepository.fetchHuntGroups().map { groups -> groups.any { it.enabled } }

    override fun getSchedule(): SilentModeSchedule = settings.schedule ?: DEFAULT_SCHEDULE

    /**
     * Because this builds on getSchedule, the first change to an unset schedule fills in the rest
     * from DEFAULT_SCHEDULE: setStartTime(0) gives 00:00 to 08:00 on weekdays.
     */
    override fun setStartTime(millis: Long) = edit { it.copy(schedule = getSchedule().copy(start = millis)) }

    override fun setEndTime(millis: Long) = edit { it.copy(schedule = getSchedule().copy(end = millis)) }

    override fun setDaysOfWeek(days: Set<Int>) = edit { it.copy(schedule = getSchedule().copy(repeatDays = days.toSet())) }

    override fun disableSchedule() = edit { it.copy(schedule = null) }

    companion object {
        /** 18:00 to 08:00 on working days, the schedule offered when silent mode has none. */
        val DEFAULT_SCHEDULE = SilentModeSchedule(
            TimeUnit.HOURS.toMillis(18),
            TimeUnit.HOURS.toMillis(8),
            setOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)
        )
    }
}
