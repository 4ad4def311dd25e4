package net.evvotec.sip.utils.meeting

import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState

/**
 * The main screen's view of the meeting module: whether a meeting is running, so the
 * "back to meeting" bar shows while it runs.
 */
class MeetingStateListener {

    val meetingState: ConferenceState
        get() = ConferenceState
}
