/*
 * Lets the profile and settings screens (the activity, fragments, presenters and view-model
 * factories) get their dependencies by passing themselves to the matching inject overload.
 * ProfileModule declares no bindings, so beyond UserComponent's graph this component adds only
 * @ProfileScope classes. Each of those is built once and shared by every object injected through
 * the same ProfileComponent. An object must be injected before it reads its injected members,
 * which stay unset until then.
 */
package net.evvotec.sip.di.application.user.profile

import dagger.Subcomponent
import net.evvotec.sip.ui.mvp.presenters.CallBlockingsPresenter
import net.evvotec.sip.ui.mvp.presenters.CallForwardingPresenter
import net.evvotec.sip.ui.mvp.presenters.CallerIdPresenter
import net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter
import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter
import net.evvotec.sip.ui.mvp.presenters.SearchCallBlockingPresenter
import net.evvotec.sip.ui.mvp.presenters.SwitchToCarrierSettingFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.SettingsPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailAddressesPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailGreetingPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailPinSettingPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailSettingsPresenter
import net.evvotec.sip.ui.mvp.viewmodels.AboutViewModelFactory
import net.evvotec.sip.ui.mvp.viewmodels.SelectRingtoneViewModelFactory
import net.evvotec.sip.ui.mvp.viewmodels.SipSettingsViewModelFactory
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailGreetingFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmEditRulePresenter
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRingSettingsPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSchedulePresenter
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSettingsPresenter

/**
 * Component of the profile and settings screens, a child of UserComponent.
 */
@ProfileScope
@Subcomponent(modules = [ProfileModule::class])
interface ProfileComponent {
    /**
     * Overloads are chosen by the argument's static type; a new screen class needs its own line
     * here, because an overload for one of its supertypes would inject only that supertype's
     * members.
     */
    fun inject(profilePresenter: ProfilePresenter)
    fun inject(fmFmRingSettingsPresenter: FmFmRingSettingsPresenter)
    fun inject(fmFmEditRulePresenter: FmFmEditRulePresenter)
    fun inject(fmFmSettingsPresenter: FmFmSettingsPresenter)
    fun inject(silentModeSettingsPresenter: SilentModeSettingsPresenter)
    fun inject(silentModeSchedulePresenter: SilentModeSchedulePresenter)
    /**
     * MainComponent declares an inject for this same presenter class; whichever component calls it
     * supplies the dependencies, and each graph must satisfy all of them.
     */
    fun inject(e911PortalPresenter: E911PortalPresenter)
    fun inject(callBlockingsPresenter: CallBlockingsPresenter)
    fun inject(callForwardingPresenter: CallForwardingPresenter)
    fun inject(callerIdPresenter: CallerIdPresenter)
    fun inject(searchCallBlockingPresenter: SearchCallBlockingPresenter)
    fun inject(switchToCarrierSettingFragmentPresenter: SwitchToCarrierSettingFragmentPresenter)
    fun inject(settingsPresenter: SettingsPresenter)
    fun inject(voicemailAddressesPresenter: VoicemailAddressesPresenter)
    fun inject(voicemailGreetingPresenter: VoicemailGreetingPresenter)
    fun inject(voicemailPinSettingPresenter: VoicemailPinSettingPresenter)
    fun inject(aboutViewModelFactory: AboutViewModelFactory)
    fun inject(selectRingtoneViewModelFactory: SelectRingtoneViewModelFactory)
    fun inject(sipSettingsViewModelFactory: SipSettingsViewModelFactory)
    fun inject(mobileContactsSyncSettingsPresenter: net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncSettingsPresenter)
    /**
     * A fragment and its presenter are injected by separate calls, and they share scoped instances
     * only when both calls use the same ProfileComponent.
     */
    fun inject(voicemailGreetingFragment: VoicemailGreetingFragment)
    fun inject(voicemailSettingsPresenter: VoicemailSettingsPresenter)
    fun inject(voicemailSettingsFragment: VoicemailSettingsFragment)
    fun inject(meetingSettingsPresenter: net.evvotec.sip.ui.mvp.presenters.profile.meeting.MeetingSettingsPresenter)
    fun inject(profileActivity: net.evvotec.sip.ui.ProfileActivity)
    fun inject(fmFmRulesListPresenter: net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRulesListPresenter)
    fun inject(voicemailAddressesFragment: net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailAddressesFragment)
    fun inject(profileFragment: net.evvotec.sip.ui.fragments.ProfileFragment)
    fun inject(settingsFragment: net.evvotec.sip.ui.fragments.SettingsFragment)
    fun inject(huntGroupsPresenter: net.evvotec.sip.ui.mvp.presenters.HuntGroupsPresenter)
    fun inject(callingNetworkFragmentPresenter: net.evvotec.sip.ui.mvp.presenters.CallingNetworkFragmentPresenter)
    fun inject(callingNetworkSettingFragmentPresenter: net.evvotec.sip.ui.mvp.presenters.CallingNetworkSettingFragmentPresenter)
}
