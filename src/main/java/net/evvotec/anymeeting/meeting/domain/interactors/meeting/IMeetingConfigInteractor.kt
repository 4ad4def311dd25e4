package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData

/**
 * The meeting's configuration: its end-to-end encryption state and key.
 */
interface IMeetingConfigInteractor {
    fun hasValidEndToEndEncryptionKey(): LiveData<Boolean>
    fun isEndToEndEncryptionEnabled(): LiveData<Boolean>
    suspend fun submitEndToEndEncryptionKey(key: String)
}
