/*
 * Declares suspending call actions, each addressed by an Int call id except sendReInvites, which
 * takes none; attendedReferCall takes two ids.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import org.pjsip.pjsua2.AudDevManager

interface CallActionsRepository {
    suspend fun referCall(number: String, callId: Int)
    /**
     * The caller supplies the audio device manager the levels are set on.
     */
    suspend fun mute(callId: Int, muteMic: Boolean, muteSpeaker: Boolean, adm: AudDevManager?)
    suspend fun rejectCall(callId: Int, statusCode: Int)
    suspend fun acceptCall(callId: Int)
    suspend fun sendReInvites()
    suspend fun hold(callId: Int)
    suspend fun unHold(callId: Int)
    suspend fun hangUp(callId: Int)
    /**
     * The digit is passed as an Int, not a character, so callers convert it first.
     */
    suspend fun sendDtmf(callId: Int, digit: Int, duration: Int, inBand: Boolean)
    suspend fun attendedReferCall(callId: Int, destCallId: Int)
}
