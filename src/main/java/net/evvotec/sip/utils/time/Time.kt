/*
 * Gives the system clock through ITime, so tests can supply another.
 */
package net.evvotec.sip.utils.time

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The system clock.
 */
@Singleton
class Time @Inject constructor() : ITime {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
