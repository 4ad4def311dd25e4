/*
 * Function object applied to an AudioConferenceStorage that adds one call to the conference,
 * finding it by id through the repository's callsStorageTransaction. The conference must already
 * be started. When it is not, or when no call has that id, nothing is added and only a log entry
 * is written.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * Adds the call with [callId] to a started audio conference.
 */
internal class UCallConferenceRepositoryJoinCallToConference(
    private val callId: Int,
    private val repository: UCallConferenceRepository
) : (AudioConferenceStorage) -> Unit {
    override fun invoke(storage: AudioConferenceStorage) {
        if (storage.isStarted()) {
            // The lookup runs only after the started check, so a stopped conference costs no
            // storage transaction.
            val call: UCall? = repository.callsStorageTransaction(FindCallById(callId))
            if (call != null) {
                storage.addCall(call)
                repository.logger.d(
                    ULogType.SdkFeature.AudioConferenceEvent,
                    "Call with id=$callId was added to conference successfully"
                )
            } else {
                // A missing call is logged with f under the Call feature, not under
                // AudioConferenceEvent.
                repository.logger.f(
                    ULogType.SdkFeature.Call,
                    "Can't add call to conference. " +
                            "Unable to find call with id = $callId."
                )
            }
        } else {
            repository.logger.d(
                ULogType.SdkFeature.AudioConferenceEvent,
                "Audio conference isn't started, can't add call"
            )
        }
    }
}
