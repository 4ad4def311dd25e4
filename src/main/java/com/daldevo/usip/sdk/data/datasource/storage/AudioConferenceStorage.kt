package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UCall

interface AudioConferenceStorage {
    fun start()
    fun stop()
    fun isStarted(): Boolean
    fun addCall(call: UCall)
    fun removeCall(callId: Int)
    fun containsCall(callId: Int): Boolean
    /** Connects the audio of every call in the conference to every other one. */
    fun update()
    fun destroy()
}
