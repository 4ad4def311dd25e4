package net.evvotec.sip.di.application.user.calls

import dagger.Subcomponent

/**
 * Component of the call screens and connection services, a child of UserComponent.
 */
@CallsScope
@Subcomponent(modules = [CallsModule::class])
interface CallsComponent
