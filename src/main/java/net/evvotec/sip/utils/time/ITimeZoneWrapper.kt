package net.evvotec.sip.utils.time

/**
 * The device's time zone.
 */
interface ITimeZoneWrapper {
    fun getTimeZoneId(): String
}
