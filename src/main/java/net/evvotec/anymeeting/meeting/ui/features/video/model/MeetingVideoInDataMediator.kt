package net.evvotec.anymeeting.meeting.ui.features.video.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import net.evvotec.anymeeting.meeting.domain.model.video.VideoMode

/** The tiles of a video page of [mode], following its data source; none without a source. */
class MeetingVideoInDataMediator(
    mapper: ConferenceDataMapper,
    mode: VideoMode,
    source: LiveData<*>?,
) : MediatorLiveData<List<VideoItem>>() {
    init {
        if (source == null) value = emptyList() else addSource(source) { value = mapper.mapVideos(mode, it) }
    }
}
