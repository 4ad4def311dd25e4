package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData

/**
 * The running meeting.
 */
interface IMeetingInteractor {
    /** The errors of the meeting's requests to the server, as they happen. */
    fun observeRequestErrors(): LiveData<Throwable>
}
