package net.evvotec.anymeeting.meeting.ui.features.video.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** The invite button shows to the host while no attendee's video shows. */
class InviteButtonVisibilityMediator(isHost: LiveData<Boolean>, videoVisibility: LiveData<Boolean>?) : MediatorLiveData<Boolean>() {
    private var host = false
    private var videosShown = false

    init {
        addSource(isHost) { host = it; value = host && !videosShown }
        videoVisibility?.let { addSource(it) { shown -> videosShown = shown; value = host && !videosShown } }
    }
}
