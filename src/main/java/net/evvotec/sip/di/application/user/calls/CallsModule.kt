package net.evvotec.sip.di.application.user.calls

import dagger.Module

/**
 * Bindings of the call screens and connection services.
 */
@Module
class CallsModule
