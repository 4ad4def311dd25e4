/*
 * Extends the connection state service with the softphone's call list. It adds, updates and
 * removes calls by Int id, offers per-call control actions, and drops a conference.
 */
package net.evvotec.sip.domain.interactors.call

import net.evvotec.sip.domain.model.call.CallInfo

interface ISoftphoneService : IConnectionStateService {

    fun clearCalls()
    fun addCall(callInfo: CallInfo)

    /**
     * States, progress and quality are passed as raw Int codes keyed by call id.
     */
    fun updateCallState(callId: Int, state: Int)
    fun reportCallError(callId: Int, errorText: String)
    fun setCallProgress(callId: Int, state: Int)
    fun setCallQuality(callId: Int, quality: Int)
    fun setMuted(callId: Int, muted: Boolean)

    fun answerCall(callId: Int)
    fun holdCall(callId: Int)
    fun switchCall(callId: Int)
    fun hangUpCall(callId: Int)

    fun isCallActive(callId: Int): Boolean

    fun removeCall(callId: Int)
    /** Hangs up the conference's calls and ends the conference. */
    fun dropConference()

    companion object
}
