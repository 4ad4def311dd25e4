package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall

internal interface CallRepository {
    /**
     * Lookups return null when no call matches.
     */
    fun getCallById(id: Int): UCall?
    fun getCallByUri(uri: String): UCall?
    fun destroy()
    fun removeCall(callId: Int)
    fun finishCall(callId: Int)
    fun setRemoteUri(callId: Int, uri: String)
    fun activateCall(callId: Int)
    fun addCall(call: UCall)
    /**
     * Returns the Int id of the new call, which the other methods take.
     */
    fun createCall(uri: String, isIncoming: Boolean): Int
    fun getAllCalls(): List<UCall>
}
