/*
 * Function object applied to an AudioConferenceStorage that takes one call out of a started
 * conference. It first confirms through the repository's callsStorageTransaction that the call id
 * still exists. When the conference is not started, or the id is unknown, nothing is removed and
 * only a log entry is written.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * Removes the call with [callId] from a started audio conference.
 */
internal class UCallConferenceRepositoryRemoveCallFromConference(
    private val callId: Int,
    private val repository: UCallConferenceRepository
) : (AudioConferenceStorage) -> Unit {
    override fun invoke(storage: AudioConferenceStorage) {
        if (storage.isStarted()) {
            // The found UCall only proves the call exists; removal goes by callId, so the object
            // itself is never passed to the storage.
            val call: UCall? = repository.callsStorageTransaction(FindCallById(callId))
            if (call != null) {
                storage.removeCall(callId)
                repository.logger.d(
                    ULogType.SdkFeature.AudioConferenceEvent,
                    "Call with id=$callId was removed from conference successfully"
                )
            } else {
                // A missing call is logged with f under the Call feature rather than
                // AudioConferenceEvent.
                repository.logger.f(
                    ULogType.SdkFeature.Call,
                    "Can't remove call from conference. " +
                            "Unable to find call with id = $callId."
                )
            }
        } else {
            repository.logger.d(
                ULogType.SdkFeature.AudioConferenceEvent,
                "Audio conference isn't started, can't remove call"
            )
        }
    }
}
