/*
 * Holds the state of the attendee screen where an end-to-end encryption key is entered. The screen
 * observes the LiveData fields. submitKey drives the key check and the two submit flags.
 * closeEvent is fed by two configuration sources, so the screen learns when it should close.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.attendee

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.extensions.livedata.Event
import net.evvotec.anymeeting.extensions.livedata.mapMutable
import net.evvotec.anymeeting.extensions.livedata.postEvent
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingConfigInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingInteractor

class EndToEndAttendeeViewModel(
    private val meetingConfigInteractor: IMeetingConfigInteractor,
    val meetingInteractor: IMeetingInteractor
) : ViewModel() {
    /**
     * Only the latest submission is tracked; each call to submitKey cancels the job stored here
     * before it launches a new one.
     */
    private var submitJob: Job? = null
    val requestError = meetingInteractor.observeRequestErrors().mapMutable { it }
    val keyError = MutableLiveData<Event>()
    val isSubmitting = MutableLiveData(false)
    val keyTooShort = MutableLiveData(false)
    val isSubmitEnabled = MutableLiveData(true)
    val closeEvent = MediatorLiveData<Boolean>()

    init {
        // Posts a close once the configuration reports a valid key, for example after a submission
        // is accepted; false values post nothing.
        closeEvent.addSource(meetingConfigInteractor.hasValidEndToEndEncryptionKey()) {
            if (it) closeEvent.postEvent(true)
        }
        closeEvent.addSource(meetingConfigInteractor.isEndToEndEncryptionEnabled()) {
            // A false value, meaning encryption is turned off, also closes the screen; true posts
            // nothing.
            if (!it) closeEvent.postEvent(true)
        }
    }

    fun submitKey(key: String) {
        submitJob?.cancel()
        submitJob = viewModelScope.launch {
            when {
                // Keys of 0 to 3 characters never reach the interactor. Only keyTooShort is
                // raised, and the submit flags are left unchanged.
                key.length < 4 -> keyTooShort.postValue(true)
                else -> {
                    // Both flags flip before the suspending call, so the screen shows a busy state
                    // and blocks resubmission until the finally block resets them.
                    isSubmitting.postValue(true)
                    isSubmitEnabled.postValue(false)
                    try {
                        meetingConfigInteractor.submitEndToEndEncryptionKey(key)
                    } finally {
                        // A newer submission that is still running keeps its own states.
                        if (submitJob?.isActive != true || submitJob === coroutineContext[Job]) {
                            isSubmitting.postValue(false)
                            isSubmitEnabled.postValue(true)
                        }
                    }
                }
            }
        }
    }
}
