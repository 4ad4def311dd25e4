package net.evvotec.sip.di.application.user

import javax.inject.Scope

/**
 * One instance for each user session (UserComponent).
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
