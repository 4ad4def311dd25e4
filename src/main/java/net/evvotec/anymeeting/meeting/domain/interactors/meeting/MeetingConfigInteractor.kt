package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.evvotec.anymeeting.backend.InMemoryMeetingServer

/**
 * The joined meeting's configuration, as the meeting server holds it. A key the server refuses is
 * reported as a request error of the meeting.
 */
class MeetingConfigInteractor(
    private val server: InMemoryMeetingServer,
    private val meetingInteractor: MeetingInteractor,
) : IMeetingConfigInteractor {

    private var meetingCode = ""
    private val validKey = MutableLiveData(false)
    private val enabled = MutableLiveData(false)

    override fun loadConfig(meetingCode: String) {
        this.meetingCode = meetingCode
        meetingInteractor.postRequestError(null) // a meeting starts with no error of an earlier one
        validKey.postValue(false)
        enabled.postValue(server.isEndToEndEncryptionEnabled(meetingCode))
    }

    override fun hasValidEndToEndEncryptionKey(): LiveData<Boolean> = validKey

    override fun isEndToEndEncryptionEnabled(): LiveData<Boolean> = enabled

    override suspend fun submitEndToEndEncryptionKey(key: String) {
        if (server.checkEndToEndEncryptionKey(meetingCode, key)) {
            validKey.postValue(true)
        } else {
            meetingInteractor.postRequestError(IllegalArgumentException("Wrong end-to-end encryption key"))
        }
    }

    override suspend fun enableEndToEndEncryption(key: String) {
        server.enableEndToEndEncryption(meetingCode, key)
        enabled.postValue(true)
        validKey.postValue(true)
    }
}
