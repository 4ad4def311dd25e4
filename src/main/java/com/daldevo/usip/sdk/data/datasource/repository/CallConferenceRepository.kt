/*
 * Declares conference operations on integer call ids, plus start, end and destroy.
 */
package com.daldevo.usip.sdk.data.datasource.repository

interface CallConferenceRepository {
    fun startConference()
    fun endConference()
    fun joinToConference(callId: Int)
    fun removeFromConference(callId: Int)
    fun updateConferenceWithCall(callId: Int)
    fun destroy()
}
