/*
 * Presenter for the silent mode schedule screen: on first attach it sets the screen title and
 * fills the start, end and repeat-day descriptions from the interactor's schedule. The interactor,
 * mapper and transitions are injected only when a component is passed, and isInjected guards
 * onFirstViewAttach so those lateinit fields are not read uninjected. showSettings turns any
 * schedule into display text through the data mapper.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.silentmode

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.silentmode.ISilentModeScheduleSettingsInteractor
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule
import net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeScheduleSettingsTransitions
import net.evvotec.sip.ui.mvp.views.ISilentModeScheduleView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class SilentModeSchedulePresenter(
    component: ProfileComponent?
) : BasePresenter<ISilentModeScheduleView>() {
    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.SilentMode
    )

    /**
     * The logger is used before injection, so the constructor logs even when no component is
     * given.
     */
    init {
        logger.value.info("[SilentModeSchedulePresenter()]")
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    @Inject
    lateinit var interactor: ISilentModeScheduleSettingsInteractor

    @Inject
    lateinit var dataMapper: SettingsDataMapper

    @Inject
    lateinit var transitions: SilentModeScheduleSettingsTransitions

    /**
     * Without injection nothing is shown, because reading interactor or dataMapper would throw.
     */
    override fun onFirstViewAttach() {
        if (isInjected) {
            viewState.updateActivityTitle(R.string.title_activity_settings_silent_mode_schedule)
            showSettings(interactor.getSchedule())
        }
    }

    /**
     * Each part is formatted separately, so the view gets three strings rather than one combined
     * sentence.
     */
    fun showSettings(schedule: SilentModeSchedule) {
        viewState.setStartDescription(dataMapper.formatTime(schedule.start))
        viewState.setEndDescription(dataMapper.formatTime(schedule.end))
        viewState.setRepeatDescription(dataMapper.formatRepeatDays(schedule.repeatDays))
    }
}
