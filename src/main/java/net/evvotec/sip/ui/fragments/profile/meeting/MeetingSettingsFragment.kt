/*
 * Hosts the Meeting settings under Profile as two views, a settings list and a container, and lets
 * MeetingSettingsPresenter switch between them. The presenter calls the show/hide methods to
 * choose what is visible and the set…Title methods to set the activity title. The views are found
 * once in initUi.
 */
package net.evvotec.sip.ui.fragments.profile.meeting

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.meeting.MeetingSettingsPresenter
import net.evvotec.sip.ui.mvp.views.profile.meeting.IMeetingSettingsView

/** Meeting settings under Profile: the settings list, or the container of one settings page. */
class MeetingSettingsFragment : BaseFragment(R.layout.fragment_meeting_settings), IMeetingSettingsView {

    @InjectPresenter
    lateinit var presenter: MeetingSettingsPresenter

    /**
     * These are nullable lookups, so show/hide calls made before initUi, or with an id missing
     * from the layout, do nothing.
     */
    private var settingsList: View? = null
    private var settingsContainer: View? = null

    @ProvidePresenter
    fun providePresenter(): MeetingSettingsPresenter =
        MeetingSettingsPresenter(getComponent(ProfileComponent::class.java))

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        settingsList = view.findViewById(R.id.meeting_settings_list)
        settingsContainer = view.findViewById(R.id.meeting_settings_container)
        // The presenter is asked for the title only after both views are found.
        presenter.updateTitle()
    }

    override fun showMeetingSettingsList() {
        settingsList?.isVisible = true
    }

    override fun hideMeetingSettingsList() {
        settingsList?.isVisible = false
    }

    /**
     * The bandwidth, advanced and calendar variants only reveal the container; this class does not
     * choose what it holds.
     */
    override fun showBandwidthSettings() {
        settingsContainer?.isVisible = true
    }

    override fun showAdvancedSettings() {
        settingsContainer?.isVisible = true
    }

    override fun showCalendarSettings() {
        settingsContainer?.isVisible = true
    }

    override fun hideSettingsContainer() {
        settingsContainer?.isVisible = false
    }

    /**
     * Each title setter maps one screen state to its string resource.
     */
    override fun setSettingsListTitle() = setActivityTitle(R.string.button_meeting_settings)

    override fun setAdvancedSettingsTitle() = setActivityTitle(R.string.title_meeting_advanced_settings)

    override fun setBandwidthSettingsTitle() = setActivityTitle(R.string.title_meeting_bandwidth_settings)

    override fun setCalendarSettingsTitle() = setActivityTitle(R.string.title_meeting_calendar_settings)
}
