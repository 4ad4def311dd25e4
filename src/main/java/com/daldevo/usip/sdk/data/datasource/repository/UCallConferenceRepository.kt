/*
 * Drives the local audio conference through writes on the conference storage transaction. Start
 * and end call start or stop on the storage and then log. Join, remove and update pass this
 * repository to their action objects, together with the call id, which gives those objects its
 * public call-storage transaction and logger. Destroy writes a single action object that takes no
 * arguments.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.transactions.Transaction

/**
 * The local audio conference: the calls in it hear each other and the device.
 */
class UCallConferenceRepository(
    val callsStorageTransaction: Transaction<CallStorage>,
    private val audioConferenceStorageTransaction: Transaction<AudioConferenceStorage>,
    val logger: SipLogger
) : CallConferenceRepository {
    override fun startConference() {
        // The log line follows the write, so a write that throws leaves no log entry.
        audioConferenceStorageTransaction.write { it.start() }
        logger.d(ULogType.SdkFeature.AudioConferenceEvent, "Audio conference started")
    }

    override fun endConference() {
        audioConferenceStorageTransaction.write { it.stop() }
        logger.d(ULogType.SdkFeature.AudioConferenceEvent, "Audio conference ended")
    }

    /**
     * The action runs inside the conference write, so the storage change and the call lookup
     * happen under that transaction.
     */
    override fun joinToConference(callId: Int) =
        audioConferenceStorageTransaction.write(UCallConferenceRepositoryJoinCallToConference(callId, this))

    override fun removeFromConference(callId: Int) =
        audioConferenceStorageTransaction.write(UCallConferenceRepositoryRemoveCallFromConference(callId, this))

    override fun updateConferenceWithCall(callId: Int) =
        audioConferenceStorageTransaction.write(UCallConferenceRepositoryUpdateConferenceWithCall(callId, this))

    override fun destroy() = audioConferenceStorageTransaction.write(UCallConferenceRepositoryDestroy)
}
