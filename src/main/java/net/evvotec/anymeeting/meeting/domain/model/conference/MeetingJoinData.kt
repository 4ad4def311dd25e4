package net.evvotec.anymeeting.meeting.domain.model.conference

import java.io.Serializable

/**
 * What joining a meeting needs: its code, and the link the backend gave it once known.
 */
data class MeetingJoinData(
    val meetingCode: String,
    val meetingUrl: String? = null,
) : Serializable
