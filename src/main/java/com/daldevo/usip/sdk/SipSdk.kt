/*
 * Declares the SIP SDK's public surface. initialize takes the transport, IP version, port and user
 * agent, while setAccount and registerAccount configure and register the single account. Call
 * operations address a call by its integer id. Conference control, per-call outgoing headers,
 * codec, Opus, NACK and audio settings sit alongside the call operations. Two listener
 * registrations deliver SIP events and statistics.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.domain.events.SipEventListener
import com.daldevo.usip.sdk.domain.exception.USipException
import com.daldevo.usip.sdk.domain.statistics.StatisticsListener
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.model.USipHeader
import com.daldevo.usip.sdk.domain.requests.ResponseListener
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import java.util.concurrent.Executor

/**
 * The SIP SDK: one SIP account, its calls (ids from [makeCall] or the incoming-call event) and
 * out-of-dialog requests.
 */
interface SipSdk {
    fun initialize(transportType: UTransportType, ipVersion: SupportedIPVersion, sipPort: Int, userAgent: String)
    fun setAccount(accountData: UAccountData)
    fun registerAccount(requestTimeout: Long)
    fun updateAccountRegistration()
    fun makeCall(callee: String): Int
    fun acceptCall(id: Int)
    fun rejectCall(callId: Int, errorCode: Int)
    fun hangUpCall(id: Int)
    fun holdCall(id: Int)
    fun unHoldCall(id: Int)
    fun muteCall(callId: Int, mute: Boolean)
    fun referCall(id: Int, uri: String)
    fun attendedReferCall(id: Int, replaceCallId: Int)
    fun sendDtmf(id: Int, digit: Int)
    fun startConference()
    fun endConference()
    fun joinCallToConference(callId: Int)
    fun removeCallFromConference(callId: Int)
    /**
     * The request's outcome is reported to responseListener rather than returned, and the executor
     * is passed with it.
     */
    fun sendRequest(request: URequest, callbackExecutor: Executor, responseListener: ResponseListener)
    fun setOutgoingSipMessageHeaders(callId: Int, headers: List<USipHeader>)
    fun getOutgoingSipMessageHeaders(callId: Int): List<USipHeader>
    fun hasOutgoingSipMessageHeaders(callId: Int): Boolean
    fun setCodecTypes(codecs: List<UCodecType>)
    fun setOpusConfig(config: UOpusCodecConfig)
    @Throws(USipException.SdkCore::class)
    fun getOpusConfig(): UOpusCodecConfig
    fun setNack(status: Boolean)
    /**
     * The block receives an AudioConfigStorage to edit in place instead of a settings value being
     * passed in.
     */
    fun setupAudioConfig(block: (AudioConfigStorage) -> Unit)
    fun resetSipConfig()
    fun getIpVersion(): SupportedIPVersion
    fun isSdkInitialized(): Boolean
    fun hasEnabledCodecs(): Boolean
    /**
     * Both statistics getters return nullable values, so callers must handle the case where
     * nothing is available for the id.
     */
    fun getCallMosStatistics(id: Int): UCallMosStatistics?
    fun getCallStatisticsValue(id: Int): Int?
    fun removeCallStatistics(id: Int)
    fun addSipEventListener(listener: SipEventListener)
    fun addStatisticsListener(listener: StatisticsListener)
    fun destroy(transportOnly: Boolean)
}
