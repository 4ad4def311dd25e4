/*
 * Presenter for a meeting settings screen that keeps which settings page is current and sets the
 * matching title on the view. Injection fills transitions only when a component is passed, and
 * updateTitle maps each page state to one of four title setters.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.meeting

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.meeting.ProfileMeetingSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.meeting.IMeetingSettingsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class MeetingSettingsPresenter(
    component: ProfileComponent?
) : BasePresenter<IMeetingSettingsView>() {

    /**
     * Injection runs only for a non-null component; isInjected records whether the lateinit
     * transitions field was filled, since reading it uninjected throws.
     */
    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    @Inject
    lateinit var transitions: ProfileMeetingSettingsScreenTransitions

    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Meetings.Settings
    )

    /**
     * Starts on the list page, so updateTitle sets the list title until this state changes.
     */
    private var settingsState = SettingsState.SETTINGS_LIST

    internal fun updateTitle() {
        when (settingsState) {
            SettingsState.SETTINGS_LIST -> viewState.setSettingsListTitle()
            SettingsState.ADVANCED_SETTINGS -> viewState.setAdvancedSettingsTitle()
            SettingsState.BANDWIDTH_SETTINGS -> viewState.setBandwidthSettingsTitle()
            SettingsState.CALENDAR_SETTINGS -> viewState.setCalendarSettingsTitle()
        }
    }
}
