package net.evvotec.sip.di.application.user.calls

import javax.inject.Scope

/**
 * One instance for each CallsComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CallsScope
