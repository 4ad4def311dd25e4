package net.evvotec.sip.utils.time

/**
 * The clock, so that code reading the time can be given another one.
 */
interface ITime {
    /** Milliseconds since the epoch. */
    fun currentTimeMillis(): Long
}
