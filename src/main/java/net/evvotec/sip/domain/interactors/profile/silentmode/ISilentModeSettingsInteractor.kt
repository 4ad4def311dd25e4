package net.evvotec.sip.domain.interactors.profile.silentmode

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings

/**
 * The silent mode settings screen: the settings being edited (the saved ones until the first
 * change), the edits, and saving them.
 */
interface ISilentModeSettingsInteractor {

    /** The settings as edited so far; isSaved is false once they differ from the saved ones. */
    val settings: SilentModeSettings

    fun setSilentModeEnabled(enabled: Boolean)

    /**
     * Switches the schedule on (a default schedule is made when there is none) or off. Returns
     * true when the schedule is on afterwards, so its settings can be opened.
     */
    fun updateScheduleEnabled(enabled: Boolean): Boolean

    /** One flag per entry of R.array.dialog_silent_mode_events_values. */
    fun updateEvents(events: BooleanArray)

    /** Drops the unsaved edits. */
    fun resetChanges()

    /** Saves the edited settings to the server; the edits are then the saved settings. */
    fun saveSettings(): Completable

    /** Whether the schedule part of silent mode is offered. */
    fun isScheduleFeatureEnabled(): Single<Boolean>

    /** Fetches the hunt groups; true when the user is logged in to at least one. */
    fun isLoggedInToAnyHuntGroup(): Single<Boolean>
}
