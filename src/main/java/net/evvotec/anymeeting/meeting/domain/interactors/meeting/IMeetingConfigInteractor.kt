package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData

/**
 * The meeting's configuration: its end-to-end encryption state and key.
 */
interface IMeetingConfigInteractor {
    /** Reads the configuration of the meeting [meetingCode] just joined. */
    fun loadConfig(meetingCode: String)
    fun hasValidEndToEndEncryptionKey(): LiveData<Boolean>
    fun isEndToEndEncryptionEnabled(): LiveData<Boolean>
    suspend fun submitEndToEndEncryptionKey(key: String)
    /** The host turns end-to-end encryption on with [key]. */
    suspend fun enableEndToEndEncryption(key: String)
}
