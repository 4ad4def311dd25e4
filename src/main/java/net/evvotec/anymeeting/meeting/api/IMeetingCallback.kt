package net.evvotec.anymeeting.meeting.api

import androidx.fragment.app.Fragment

/**
 * The live meeting screen's host; told when the meeting closes or is minimised.
 */
interface IMeetingCallback {
    fun onCloseMeetingFragment(fragment: Fragment)
    fun onMinimiseMeeting()
}
