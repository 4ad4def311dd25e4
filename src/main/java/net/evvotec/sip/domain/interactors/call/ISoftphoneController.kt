package net.evvotec.sip.domain.interactors.call

import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.domain.model.gcm.IncomingCallFcmData

interface ISoftphoneController {

    fun onIncomingCall(callData: IncomingCallFcmData)
    /**
     * The outcome is reported through the callback, not a return value.
     */
    fun sendCallThroughRequest(callThroughInfo: CallThroughInfo, callback: ISIPInfoCallback)
    /** Brings SIP up if it is not initialized yet; does nothing after the first time. */
    fun ensureSipInitialized()
    fun reconnect()
    fun disconnect()
    /**
     * Takes the raw Int state plus flags to reset and to check the calls pool.
     */
    fun updateState(state: Int, reset: Boolean, checkCallsPool: Boolean)
    fun dial(number: String, extension: String)
    fun stop()
}
