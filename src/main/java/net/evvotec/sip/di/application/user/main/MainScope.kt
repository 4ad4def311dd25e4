package net.evvotec.sip.di.application.user.main

import javax.inject.Scope

/**
 * One instance for each MainComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MainScope
