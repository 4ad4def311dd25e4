package com.daldevo.usip.sdk.data.datasource.repository

import org.pjsip.pjsua2.AudDevManager

/**
 * Every action suspends, so it must run from a coroutine; calls are addressed by Int ids.
 */
internal interface CallActionsRepository {
    suspend fun makeCall(number: String, accountId: Int)
    suspend fun hangUpAllCalls()
    suspend fun answerCall(callId: Int)
    suspend fun holdCall(callId: Int)
    suspend fun declineCall(callId: Int, statusCode: Int)
    suspend fun resumeCall(callId: Int)
    suspend fun setCallVolume(callId: Int, mode: Int, volume: Int, enableAGC: Boolean)
    suspend fun transferCall(callId: Int, accountId: Int)
    suspend fun muteCall(callId: Int)
    /**
     * The caller supplies the audio device manager for each call start.
     */
    suspend fun startCall(
        callId: Int,
        muteMic: Boolean,
        muteCam: Boolean,
        audioDeviceManager: AudDevManager
    )
}
