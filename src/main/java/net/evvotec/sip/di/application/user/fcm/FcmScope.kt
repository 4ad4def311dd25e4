package net.evvotec.sip.di.application.user.fcm

import javax.inject.Scope

/**
 * One instance for each FcmComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FcmScope
