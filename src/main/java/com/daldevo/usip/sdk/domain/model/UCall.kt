/*
 * Wraps one library call and keeps the SDK's view of it: a call state, plus hold and mute flags
 * that change after the matching operation returns. Every operation builds its parameters through
 * param, which copies the call's extra headers into the request. statistics converts the first
 * stream's library counters into the SDK model. Each library callback goes to the call event
 * handler, mostly paired with this call so the handler knows its source.
 */
package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.datetime.TimeFactory
import com.daldevo.usip.sdk.domain.events.call.CallEventHandler
import com.daldevo.usip.sdk.domain.events.call.CallEventType
import com.daldevo.usip.sdk.domain.statistics.UAudioCodecState
import com.daldevo.usip.sdk.domain.statistics.UCallMediaState
import com.daldevo.usip.sdk.domain.statistics.UCallStatistics
import com.daldevo.usip.sdk.domain.statistics.UJitterBufferState
import com.daldevo.usip.sdk.domain.statistics.UMathState
import com.daldevo.usip.sdk.domain.statistics.UOpusStatistics
import com.daldevo.usip.sdk.domain.statistics.UReceivedRtpState
import com.daldevo.usip.sdk.domain.statistics.USentRtpState
import com.daldevo.usip.sdk.utils.extensions.toSipHeader
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import org.pjsip.pjsua2.AudDevManager
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.MathStat
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallRxReinviteParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.OnCallTransferRequestParam
import org.pjsip.pjsua2.OnCallTransferStatusParam
import org.pjsip.pjsua2.OnDtmfDigitParam
import org.pjsip.pjsua2.OnInstantMessageParam
import org.pjsip.pjsua2.SipHeaderVector
import org.pjsip.pjsua2.pjsua_call_flag

/**
 * One call of the SDK's account. An outgoing call gets its id when it starts; an incoming one
 * comes with the id the library gave it; a prepared call (transfer, consultation) keeps -1 and
 * the id of the call it belongs to in [parentCallId].
 */
class UCall(
    val account: UAccount,
    callId: Int = -1,
    val parentCallId: Int = -1,
    initialState: CallStateType = CallStateType.ACTIVE,
    val userAgent: String,
    val timeFactory: TimeFactory,
    private val eventHandler: CallEventHandler,
    val remoteUri: String? = null,
    val logger: SipLogger
) : Call(account, callId) {

    /**
     * Builds a call with id -1, no parent call, no remote URI and the default ACTIVE state.
     */
    constructor(
        account: UAccount,
        userAgent: String,
        timeFactory: TimeFactory,
        eventHandler: CallEventHandler,
        logger: SipLogger
    ) : this(
        account = account,
        callId = -1,
        userAgent = userAgent,
        timeFactory = timeFactory,
        eventHandler = eventHandler,
        logger = logger
    )

    /**
     * param reads additionalHeaders under this lock, since setHeaders clears and refills the list
     * and an unlocked read could see it half-filled.
     */
    val lock = Any()
    val additionalHeaders = AdditionalHeaders()
    val ciscoGuidLock = Any()
    var ciscoGuid: String? = null
    /**
     * Fixed when the object is built; statistics stamps its snapshots with the time statistics is
     * called instead.
     */
    val creationTimeMs = timeFactory.currentTimeMs()

    /**
     * Volatile without a lock, so readers see the latest write and concurrent writers simply
     * overwrite each other.
     */
    @Volatile
    private var state = initialState
    @Volatile
    private var onHold = false
    @Volatile
    private var muted = false

    fun getCallState(): CallStateType = state

    fun updateCallState(newState: CallStateType) {
        state = newState
    }

    fun updateState(newState: CallStateType) = updateCallState(newState)

    fun isOnHold(): Boolean = onHold

    fun isMuted(): Boolean = muted

    /**
     * The header list is copied under the lock and converted outside it, and headers that
     * toSipHeader turns into null are dropped. With no argument the status code is 0.
     */
    private fun param(statusCode: Int = 0): CallOpParam = CallOpParam(true).also { prm ->
        prm.statusCode = statusCode
        val headers: SipHeaderVector = prm.txOption.headers
        synchronized(lock) { additionalHeaders.getHeaders() }.mapNotNull { it.toSipHeader() }.forEach(headers::add)
    }

    /** Sends the INVITE to [uri]. */
    fun startCall(uri: String, videoCall: Boolean) {
        logger.d(ULogType.SdkFeature.Call, "Start call to $uri${if (videoCall) " (video)" else ""}")
        val prm = param()
        prm.opt.videoCount = if (videoCall) 1L else 0L
        makeCall(uri, prm)
        // Set only after makeCall returns, so a failed INVITE leaves the previous state in place.
        state = CallStateType.ACTIVE
    }

    /** Answers an incoming INVITE with 180 Ringing. */
    fun answerWithRinging() = answer(param(180))

    /** Declines an incoming INVITE with 486 Busy Here. */
    fun decline() = hangup(param(486))

    fun accept() = answer(param(200))

    fun reject(statusCode: Int) = hangup(param(statusCode))

    fun hangUp() = hangup(param())

    fun hold() {
        setHold(param())
        // The flag changes only after setHold returns; if the library throws, the flag keeps its
        // old value.
        onHold = true
    }

    fun unHold() {
        val prm = param()
        // The UNHOLD flag makes this re-INVITE release the hold instead of only re-offering media.
        prm.opt.flag = pjsua_call_flag.PJSUA_CALL_UNHOLD.toLong()
        reinvite(prm)
        onHold = false
    }

    /** Re-offers the media (after a network change). */
    fun sendReInvite() = reinvite(param())

    /** Stops (or restarts) the microphone to the call and the call to the speaker. */
    fun mute(muteMic: Boolean, muteSpeaker: Boolean, adm: AudDevManager?) {
        // Without media or a device manager nothing is started or stopped, yet the muted flag
        // below still changes.
        if (hasMedia() && adm != null) {
            // Index -1 asks the library for the call's first audio media.
            val media = getAudioMedia(-1)
            if (muteMic) adm.captureDevMedia.stopTransmit(media) else adm.captureDevMedia.startTransmit(media)
            if (muteSpeaker) media.stopTransmit(adm.playbackDevMedia) else media.startTransmit(adm.playbackDevMedia)
        }
        // Only the microphone choice is recorded, so isMuted says nothing about the speaker.
        muted = muteMic
    }

    fun sendDtmf(digits: String) = dialDtmf(digits)

    /** The audio stream's statistics (times in ms), null while the call has no media. */
    fun statistics(): UCallStatistics? {
        if (!hasMedia()) return null
        // Only stream 0 is read, so any further media stream is not reported.
        val stat = getStreamStat(0)
        val info = getStreamInfo(0)
        // Times arrive in microseconds and are divided by 1000 with integer division, so a jitter
        // of 12750 µs becomes 12 ms.
        val ms = { m: MathStat -> UMathState(m.max / 1000, m.min / 1000, m.mean / 1000, m.last / 1000) }
        val rx = stat.rtcp.rxStat
        val tx = stat.rtcp.txStat
        // Opus counters and media state are filled with zeros, and the timestamp is taken now
        // rather than at creation.
        return UCallStatistics(
            ciscoGuid = ciscoGuid.orEmpty(),
            sipCallId = getInfo().callIdString,
            rxState = UReceivedRtpState(rx.bytes, rx.pkt, rx.loss, ms(rx.jitterUsec)),
            txState = USentRtpState(tx.bytes, tx.pkt, tx.loss, ms(tx.jitterUsec)),
            rttState = ms(stat.rtcp.rttUsec),
            audioCodecState = UAudioCodecState(
                info.rxPt.toInt(), info.txPt.toInt(), info.codecName, info.codecClockRate,
                info.codecParam.info.channelCnt.toInt(), info.txPt, info.codecParam.info.frameLen
            ),
            jitterBufferState = UJitterBufferState(stat.jbuf.avgBurst, stat.jbuf.size),
            creationTimeMs = timeFactory.currentTimeMs(),
            opusStatistics = UOpusStatistics(0, 0, 0, 0, 0, 0, 0),
            mediaState = UCallMediaState(0, 0),
        )
    }

    fun refer(uri: String) = xfer(uri, param())

    fun attendedRefer(destCall: UCall) = xferReplaces(destCall, param())

    override fun onCallState(prm: OnCallStateParam) {
        // Each callback wraps the library parameter with this call so one handler can serve all
        // calls.
        eventHandler.handleCallEvent(CallEventType.CALL_STATE_CHANGED, UCallStateParam(this, prm))
    }

    override fun onCallMediaState(prm: OnCallMediaStateParam) {
        eventHandler.handleCallEvent(CallEventType.MEDIA_STATE, UCallMediaStateParam(prm, this))
    }

    override fun onCallTransferRequest(prm: OnCallTransferRequestParam) {
        eventHandler.handleCallEvent(CallEventType.ON_CALL_TRANSFER_REQUEST, UCallTransferRequestParam(prm, this))
    }

    override fun onCallTransferStatus(prm: OnCallTransferStatusParam) {
        eventHandler.handleCallEvent(CallEventType.CALL_TRANSFER_STATUS, UCallTransferStatusParam(prm, this))
    }

    override fun onDtmfDigit(prm: OnDtmfDigitParam) {
        eventHandler.handleCallEvent(CallEventType.DTMF_DIGIT, UCallDtmfDigitParam(prm, this))
    }

    override fun onInstantMessage(prm: OnInstantMessageParam) {
        // Unlike the other callbacks, the message goes out without this call, in the same form as
        // the account's message callback.
        eventHandler.handleCallEvent(CallEventType.CALL_RX_MESSAGE, prm)
    }

    override fun onCallRxReinvite(prm: OnCallRxReinviteParam) {
        eventHandler.handleCallEvent(CallEventType.ON_CALL_RX_REINVITE, UCallRxReinviteParam(prm, this))
    }
}
