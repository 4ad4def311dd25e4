package net.evvotec.sip.di.application.user.fwdvoicemail

import dagger.Module

/**
 * Bindings of the forward-voicemail screen.
 */
@Module
class ForwardVoicemailModule
