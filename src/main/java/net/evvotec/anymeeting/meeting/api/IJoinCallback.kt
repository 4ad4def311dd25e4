package net.evvotec.anymeeting.meeting.api

import android.os.Bundle

/**
 * The join flow's host; told when the flow closes and when a meeting is to be joined.
 */
interface IJoinCallback {
    fun onCloseJoinFlow()
    fun onJoinMeeting(args: Bundle)
}
