package net.evvotec.sip.di.application.user.cas

import dagger.Module

/**
 * Bindings of the contact-center (CAS) part.
 */
@Module
class CasModule
