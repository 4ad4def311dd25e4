package net.evvotec.sip.di.application.user.main

import dagger.Subcomponent

/**
 * Component of the main screen, a child of UserComponent.
 */
@MainScope
@Subcomponent(modules = [MainModule::class])
interface MainComponent
