package net.evvotec.sip.di.application.login

import dagger.Module

/**
 * Bindings of the sign-in screens.
 */
@Module
class LoginModule
