package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall

interface CallRepository {
    /**
     * Lookups return null when no call matches.
     */
    fun getCallById(id: Int): UCall?
    fun findCallByCiscoGuid(ciscoGuid: String?): UCall?
    fun getAllActiveCalls(): List<UCall>
    /**
     * Returns the Int id of the new call, which the other methods take, or -1.
     */
    fun makeCall(callee: String, videoCall: Boolean): Int
    fun addIncomingCall(callId: Int, remoteUri: String)
    fun createInactiveBasedOnParentCall(callId: Int): UCall?
    fun moveBasedOnParentToActiveCalls(call: UCall)
    fun removeCall(callId: Int)
    fun removeBasedOnParentCall(callId: Int)
    /**
     * Sets the call limit (1..4).
     */
    fun activateCall(callId: Int)
    fun destroy()
}
