package net.evvotec.sip.di.application.user.profile

import dagger.Module

/**
 * Bindings of the profile and settings screens.
 */
@Module
class ProfileModule
