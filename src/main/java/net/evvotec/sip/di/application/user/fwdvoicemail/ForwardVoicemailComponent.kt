package net.evvotec.sip.di.application.user.fwdvoicemail

import dagger.Subcomponent
import net.evvotec.sip.ui.mvp.presenters.fwdvoicemail.ForwardVoicemailPresenter

/**
 * Component of the forward-voicemail screen, a child of UserComponent.
 */
@Subcomponent(modules = [ForwardVoicemailModule::class])
interface ForwardVoicemailComponent {
    fun inject(forwardVoicemailPresenter: ForwardVoicemailPresenter)
}
