package net.evvotec.anymeeting.meeting.ui.features.video.model

import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed

/** One tile of a video page: the feed shown, and whether it is the active speaker's. */
data class VideoItem(val feed: VideoFeed, val isSpeaker: Boolean)
