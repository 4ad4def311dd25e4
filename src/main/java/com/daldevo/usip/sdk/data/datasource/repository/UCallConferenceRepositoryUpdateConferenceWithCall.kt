/*
 * Function object that refreshes an AudioConferenceStorage only when it already holds the given
 * call id. Calls outside the conference leave it untouched and produce no log.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * Updates the audio conference when the call with [callId] takes part in it.
 */
internal class UCallConferenceRepositoryUpdateConferenceWithCall(
    private val callId: Int,
    private val repository: UCallConferenceRepository
) : (AudioConferenceStorage) -> Unit {
    override fun invoke(storage: AudioConferenceStorage) {
        if (storage.containsCall(callId = callId)) {
            repository.logger.d(
                ULogType.SdkFeature.AudioConferenceEvent,
                "Call with id=$callId was updated, update conference"
            )
            // update runs after the log line, so the entry is written even if update throws.
            storage.update()
        }
    }
}
