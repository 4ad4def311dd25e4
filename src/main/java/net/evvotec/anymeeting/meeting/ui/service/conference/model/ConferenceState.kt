package net.evvotec.anymeeting.meeting.ui.service.conference.model

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Whether the user is in a meeting: set by the meeting screen when it opens a meeting and when the
 * meeting is left; the screens around the meeting module observe it.
 */
object ConferenceState {

    private val inMeeting = MutableLiveData(false)

    val isInMeeting: Boolean
        get() = inMeeting.value == true

    fun setInMeeting(active: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) inMeeting.value = active else inMeeting.postValue(active)
    }

    fun observeState(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        inMeeting.observe(owner, observer)
    }
}
