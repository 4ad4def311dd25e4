package net.evvotec.anymeeting.meeting.domain.model.video

/** One attendee's video feed in the meeting. */
data class VideoFeed(val id: Long, val name: String, val avatarUrl: String? = null)
