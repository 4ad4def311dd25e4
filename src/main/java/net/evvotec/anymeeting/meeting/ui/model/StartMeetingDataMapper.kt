/*
 * Turns join data into a code and a link. Null data gives an empty code, and a missing URL becomes
 * a fallback join link built from that code.
 */
package net.evvotec.anymeeting.meeting.ui.model

import android.net.Uri
import net.evvotec.anymeeting.meeting.domain.model.conference.MeetingJoinData

/** The meeting as another app opens it: its link. */
data class StartMeetingData(val meetingCode: String, val uri: Uri)

object StartMeetingDataMapper {
    fun map(joinData: MeetingJoinData?): StartMeetingData {
        val code = joinData?.meetingCode.orEmpty()
        return StartMeetingData(code, Uri.parse(joinData?.meetingUrl ?: "https://meet.example/join/$code"))
    }
}
