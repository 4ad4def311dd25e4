package net.evvotec.sip.di.application.user.fwdvoicemail

import dagger.Subcomponent

/**
 * Component of the forward-voicemail screen, a child of UserComponent.
 */
@Subcomponent(modules = [ForwardVoicemailModule::class])
interface ForwardVoicemailComponent
