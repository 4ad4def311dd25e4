package net.evvotec.anymeeting.meeting.ui.features.video.model

import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed
import net.evvotec.anymeeting.meeting.domain.model.video.VideoMode

/** Maps the meeting's feeds to the tiles a video page of [VideoMode] shows. */
class ConferenceDataMapper {
    fun mapVideos(mode: VideoMode, data: Any?): List<VideoItem> = when (data) {
        is VideoFeed -> listOf(VideoItem(data, mode == VideoMode.SPEAKER))
        is List<*> -> data.filterIsInstance<VideoFeed>().map { VideoItem(it, false) }
        else -> emptyList()
    }
}
