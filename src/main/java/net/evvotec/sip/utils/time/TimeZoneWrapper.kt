/*
 * Supplies the ID of the JVM's default time zone, read again on each call.
 */
package net.evvotec.sip.utils.time

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TimeZoneWrapper @Inject constructor() : ITimeZoneWrapper {
    override fun getTimeZoneId(): String {
        return java.util.TimeZone.getDefault().id
    }
}
