package net.evvotec.sip.di.application.user.contact

import dagger.Subcomponent

/**
 * Component of the contact card and contact edit screens, a child of UserComponent.
 */
@Subcomponent(modules = [ContactModule::class])
interface ContactComponent
