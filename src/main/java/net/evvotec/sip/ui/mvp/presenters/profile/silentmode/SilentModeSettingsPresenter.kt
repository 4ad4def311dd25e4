/*
 * Presenter for the silent mode settings screen: it renders the interactor's current settings into
 * view descriptions each time a view attaches, subscribes to two interactor streams on first
 * attach, opens the event selector and saves. Settings are read from the interactor each time
 * rather than kept here. The view gets a schedule sentence, a comma-joined list of enabled events,
 * and a save option that is enabled only when settings.isSaved is false. isLoading is true while
 * rendering and while no view is attached, and false otherwise. Every Rx result is observed on the
 * main thread and its subscription passed to addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.silentmode

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.silentmode.ISilentModeSettingsInteractor
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings
import net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeSettingsTransitions
import net.evvotec.sip.ui.mvp.views.ISilentModeView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class SilentModeSettingsPresenter(
    component: ProfileComponent?
) : BasePresenter<ISilentModeView>() {
    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.SilentMode
    )

    init {
        logger.value.info("[SilentModeSettingsPresenter()]")
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    @Inject
    lateinit var silentModeSettingsInteractor: ISilentModeSettingsInteractor

    /** The interactor the screen edits the settings through. */
    val interactor: ISilentModeSettingsInteractor
        get() = silentModeSettingsInteractor

    @Inject
    lateinit var dataMapper: SettingsDataMapper

    @Inject
    lateinit var transitions: SilentModeSettingsTransitions

    /**
     * Starts true and only this class can change it; it turns false after the first attach.
     */
    var isLoading: Boolean = true
        private set

    fun renderSettings(settings: SilentModeSettings) {
        // Set first so that isLoading reads true for the whole span in which values are pushed to
        // the view.
        isLoading = true

        viewState.setSilentModeEnabled(settings.enabled)
        viewState.setScheduleEnabled(settings.schedule != null)

        val schedule = settings.schedule
        // A schedule with no repeat days counts as never: a 22:00 to 07:00 schedule with an empty
        // day set gets the never text, while setScheduleEnabled above still reports true.
        val scheduleDescription = if (schedule != null && schedule.repeatDays.isNotEmpty()) {
            dataMapper.context.getString(
                R.string.settings_silent_mode_schedule,
                dataMapper.formatTime(schedule.start),
                dataMapper.formatTime(schedule.end),
                dataMapper.formatRepeatDays(schedule.repeatDays)
            )
        } else
            dataMapper.context.getString(R.string.settings_silent_mode_schedule_never)
        viewState.setScheduleDescription(scheduleDescription)

        val events = settings.events
        // Event labels are taken by position, so this resource must list events in the same order
        // as the events array and be at least as long, or indexing throws.
        val eventsStringValues =
            dataMapper.context.resources.getStringArray(R.array.dialog_silent_mode_events_values)
        val enabledText = StringBuilder()
        var allEnabled = true
        // Example: events [true, false, true] with labels A, B, C gives "A, C" and clears
        // allEnabled; all true gives the all text, all false the none text.
        events.forEachIndexed { index, enabled ->
            if (enabled) {
                if (enabledText.isNotEmpty())
                    enabledText.append(", ")
                enabledText.append(eventsStringValues[index])
            } else {
                allEnabled = false
            }
        }
        // An empty events array leaves allEnabled true, so it shows the all text, not none.
        val eventsDescription = when {
            allEnabled -> {
                dataMapper.context.getString(R.string.settings_silent_mode_events_all)
            }
            enabledText.isEmpty() -> dataMapper.context.getString(R.string.settings_silent_mode_events_none)
            else -> enabledText.toString()
        }
        viewState.setEventsDescription(eventsDescription)

        viewState.setSaveOptionEnabled(!settings.isSaved)

        isLoading = false
    }

    /**
     * Re-renders on every attach, so a returning view shows the interactor's latest settings;
     * isLoading is cleared even without injection.
     */
    override fun attachView(view: ISilentModeView) {
        super.attachView(view)
        if (isInjected) {
            renderSettings(silentModeSettingsInteractor.settings)
        }
        isLoading = false
    }

    /**
     * isLoading goes back to true only when the last view leaves, and stays so until the next
     * attach.
     */
    override fun detachView(view: ISilentModeView?) {
        super.detachView(view)
        if (attachedViews.isEmpty()) {
            isLoading = true
        }
    }

    override fun onFirstViewAttach() {
        if (isInjected) {
            viewState.updateActivityTitle(R.string.title_activity_settings_silent_mode)

            // Errors from this stream are only logged; the view is not told.
            val silentModeScheduleObserver =
                silentModeSettingsInteractor.isScheduleFeatureEnabled().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showSilentModeSchedule ->
                        viewState.setSilentModeScheduleShown(showSilentModeSchedule)
                    }, { logger.value.error(it, null) })
            addDisposable(silentModeScheduleObserver)
            val huntGroupLoginObserver =
                silentModeSettingsInteractor.isLoggedInToAnyHuntGroup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The result is currently ignored.
                    }, { logger.value.error(it, null) })
            addDisposable(huntGroupLoginObserver)
        }
    }

    fun onEventsClicked() {
        // A clone is passed so edits in the selector do not write into the interactor's events
        // array.
        viewState.showEventsSelector(silentModeSettingsInteractor.settings.events.clone())
    }

    /**
     * The settings hold no exceptions (no model field, no server field), so there is nothing to
     * open; the click is only logged.
     */
    fun onExceptionsClicked() {
        logger.value.info("[SilentModeSettingsPresenter.onExceptionsClicked()] no exceptions to edit")
    }

    /**
     * The progress dialog shows on subscribe and doFinally hides it on success, error or disposal;
     * only success closes the screen, while failure logs and notifies the view.
     */
    fun onSaveButtonClicked() {
        val settingsSaveObserver =
            silentModeSettingsInteractor.saveSettings().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showSavingProgressDialog() }
                .doFinally { viewState.hideSavingProgressDialog() }
                .subscribe({
                    transitions.close()
                }, {
                    logger.value.error(it, null)
                    viewState.notifySettingsSavingFailed()
                })
        addDisposable(settingsSaveObserver)
    }
}
