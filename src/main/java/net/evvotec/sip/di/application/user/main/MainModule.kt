package net.evvotec.sip.di.application.user.main

import dagger.Module

/**
 * Bindings of the main screen; each MainComponent gets its own instance.
 */
@Module
class MainModule
