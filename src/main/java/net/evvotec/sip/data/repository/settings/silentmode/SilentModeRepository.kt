/*
 * Derives the silent mode event afresh on each read, from the stored settings, through
 * SilentModeEventTimesCalculator in the zone given by ITimeZoneWrapper. Observers are driven by
 * changeSubject. Each tick, from a save or from the timer, recomputes the event and re-arms one
 * timer for the next schedule boundary. A save goes to the server first; only when it succeeds are
 * the settings stored, marked saved, and a tick sent.
 */
package net.evvotec.sip.data.repository.settings.silentmode

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi
import net.evvotec.sip.data.datasource.storages.ISilentModeStorage
import net.evvotec.sip.data.model.settings.silentmode.ServerSilentModeSettings
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeSettingsRepository
import net.evvotec.sip.utils.time.ITimeZoneWrapper

/**
 * Silent mode from the stored settings: the event in force now, its changes (on saving, and at each
 * schedule boundary, timed on [worker]), and saving the settings to the server.
 */
class SilentModeRepository(
    private val silentModeStorage: ISilentModeStorage,
    private val worker: Scheduler.Worker,
    private val silentModeApi: SilentModeApi,
    private val silentModeEventTimesCalculator: SilentModeEventTimesCalculator,
    private val timeZoneWrapper: ITimeZoneWrapper,
) : ISilentModeRepository, ISilentModeSettingsRepository {

    /**
     * A bare tick. Each observer recomputes the event itself.
     */
    val changeSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The one pending boundary timer; scheduleNextChange replaces it on each run.
     */
    private var scheduledChange: Disposable? = null

    override val currentSilentModeEvent: SilentModeEvent
        get() = silentModeEventTimesCalculator.currentEvent(silentModeStorage.getSettings(), System.currentTimeMillis(), timeZone())

    /**
     * Null when no settings are stored, whereas isSilentModeActive then reads false.
     */
    override val presenceSilentMode: Boolean?
        get() = silentModeStorage.getSettings()?.let { currentSilentModeEvent != SilentModeEvent.Off }

    override fun observeSilentMode(): Observable<SilentModeEvent> =
        changeSubject.startWithItem(Unit)
            .map {
                // Every tick, the starting one included, re-arms the timer before the event is
                // read, so a boundary tick schedules the next boundary. With several observers
                // each one re-arms, and the disposal keeps only the latest timer.
                scheduleNextChange()
                currentSilentModeEvent
            }
            .distinctUntilChanged()

    override fun isSilentModeEnabled(): Boolean = silentModeStorage.getSettings()?.enabled == true

    override fun isSilentModeActive(): Boolean = currentSilentModeEvent != SilentModeEvent.Off

    /**
     * The jid is not consulted, so every chat is silenced alike while the chats event is held
     * back.
     */
    override fun isChatSilenced(chatJid: String?): Boolean =
        isSilentModeActive() && isEventHeldBack(SilentModeSettings.EVENT_CHATS)

    /**
     * With nothing stored, silent mode is off, has no schedule, and all four events are held back.
     */
    override fun getSettings(): SilentModeSettings =
        silentModeStorage.getSettings() ?: SilentModeSettings(false, null, BooleanArray(EVENT_NAMES.size) { true })

    override fun saveSettings(settings: SilentModeSettings): Completable {
        // Enabled settings are posted. Disabled ones delete the server entry instead of posting an
        // off state.
        val request = if (settings.enabled) silentModeApi.postSilentMode(toServerSettings(settings))
        else silentModeApi.deleteSilentMode()
        return request.doOnComplete {
            // This runs only after the server call completes, so a failed save keeps the old
            // settings and sends no tick.
            silentModeStorage.setSettings(settings.copy(isSaved = true))
            changeSubject.onNext(Unit)
        }
    }

    /**
     * An index past the stored array counts as held back. For example, a two-entry array answers
     * indexes 0 and 1 itself, but reads index 3 as true.
     */
    private fun isEventHeldBack(event: Int): Boolean = getSettings().events.getOrElse(event) { true }

    /**
     * Events are sent by name, keeping those whose flag is true or missing. For example, flags
     * [true, false] send calls, voicemails and meetings.
     */
    private fun toServerSettings(settings: SilentModeSettings) = ServerSilentModeSettings(
        timeZoneWrapper.getTimeZoneId(),
        EVENT_NAMES.filterIndexed { index, _ -> settings.events.getOrElse(index) { true } },
        settings.schedule?.let { ServerSilentModeSettings.Schedule(it.start, it.end, it.repeatDays.toList()) }
    )

    /** Emits on [changeSubject] when the event next changes by the schedule. */
    @Synchronized
    private fun scheduleNextChange() {
        scheduledChange?.dispose()
        val now = System.currentTimeMillis()
        val next = silentModeEventTimesCalculator.nextChangeTime(silentModeStorage.getSettings(), now, timeZone())
        // The delay is the time left until the boundary. A null from the calculator, as for
        // settings without a schedule, leaves no timer armed.
        scheduledChange = next?.let { worker.schedule({ changeSubject.onNext(Unit) }, it - now, TimeUnit.MILLISECONDS) }
    }

    /**
     * The zone is read on every call, so a zone change applies at the next computation.
     */
    private fun timeZone(): TimeZone = TimeZone.getTimeZone(timeZoneWrapper.getTimeZoneId())

    private companion object {
        val EVENT_NAMES = listOf("calls", "chats", "voicemails", "meetings")
    }
}
