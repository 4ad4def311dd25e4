package net.evvotec.sip.di.application.user.profile

import dagger.Subcomponent

/**
 * Component of the profile and settings screens, a child of UserComponent.
 */
@ProfileScope
@Subcomponent(modules = [ProfileModule::class])
interface ProfileComponent
