package net.evvotec.sip.di.application.user.profile

import javax.inject.Scope

/**
 * One instance for each ProfileComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ProfileScope
