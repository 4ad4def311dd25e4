package net.evvotec.anymeeting.calendar.api

import android.os.Bundle

/**
 * The calendar screens' host: opens the join and details screens and hears about auth errors.
 */
interface ICalendarFragmentCallback {
    fun onAuthError()
    fun onOpenJoinFragment(args: Bundle)
    fun onOpenMeetingDetailsFragment(args: Bundle)
    fun onScheduleAvailabilityChanged(isAvailable: Boolean)
}
