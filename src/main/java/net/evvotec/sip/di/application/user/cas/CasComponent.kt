package net.evvotec.sip.di.application.user.cas

import dagger.Subcomponent

/**
 * Component of the contact-center (CAS) part, a child of UserComponent.
 */
@Subcomponent(modules = [CasModule::class])
interface CasComponent
