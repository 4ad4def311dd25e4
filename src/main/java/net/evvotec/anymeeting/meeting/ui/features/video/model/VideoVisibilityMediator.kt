package net.evvotec.anymeeting.meeting.ui.features.video.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Whether grid page [page]'s video area shows: while it has tiles. */
class VideoVisibilityMediator(val page: Int, videoData: LiveData<List<VideoItem>>?) : MediatorLiveData<Boolean>() {
    init {
        videoData?.let { addSource(it) { items -> value = items.isNotEmpty() } }
    }
}
