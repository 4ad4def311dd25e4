package net.evvotec.sip.di.application.user.profile

import dagger.Subcomponent
import net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter
import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter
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
    fun inject(profilePresenter: ProfilePresenter)
    fun inject(fmFmRingSettingsPresenter: FmFmRingSettingsPresenter)
    fun inject(fmFmEditRulePresenter: FmFmEditRulePresenter)
    fun inject(fmFmSettingsPresenter: FmFmSettingsPresenter)
    fun inject(silentModeSettingsPresenter: SilentModeSettingsPresenter)
    fun inject(silentModeSchedulePresenter: SilentModeSchedulePresenter)
    fun inject(e911PortalPresenter: E911PortalPresenter)
}
