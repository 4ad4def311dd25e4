/*
 * Runs call actions against the active-call storage. Each action finds its call by id inside a
 * storage transaction and then invokes the matching UCall method. Hold, unhold and mute also
 * record the call's resulting hold and mute flags in MediaStorage. Refer numbers are turned into
 * callee URIs by the validator, and DTMF digits become tone events through the factory before
 * being sent.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.data.datasource.storage.MediaStorage
import com.daldevo.usip.sdk.domain.audio.AudioMediaState
import com.daldevo.usip.sdk.domain.dtmf.UDtmfToneEventFactory
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.extensions.toCalleeUri
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.SipUriValidator
import com.daldevo.usip.sdk.utils.transactions.Transaction
import org.pjsip.pjsua2.AudDevManager

/**
 * Call actions on the active calls; an action on an unknown call id throws.
 */
class UCallActionsRepository(
    private val callsStorageTransaction: Transaction<CallStorage>,
    private val callActionsTimeoutMs: Long,
    private val mediaStorage: MediaStorage,
    private val sipUriValidator: SipUriValidator,
    private val dtmfToneEventFactory: UDtmfToneEventFactory,
    private val logger: SipLogger
) : CallActionsRepository {

    /**
     * Looks the call up inside a transaction and throws IllegalStateException through error() when
     * it is absent. Every action except sendReInvites therefore fails on an unknown id; the
     * message text comes from UCallHeadersRepository.
     */
    private fun call(callId: Int): UCall =
        callsStorageTransaction(FindCallById(callId))
            ?: error(UCallHeadersRepository.unableToFindCallMessage(callId))

    override suspend fun referCall(number: String, callId: Int) {
        call(callId).refer(sipUriValidator.toCalleeUri(number))
        logger.d(ULogType.SdkFeature.Call, "Call $callId referred to $number")
    }

    override suspend fun mute(callId: Int, muteMic: Boolean, muteSpeaker: Boolean, adm: AudDevManager?) {
        val call = call(callId)
        call.mute(muteMic, muteSpeaker, adm)
        // The hold and mute flags are read back from the call after muting instead of being taken
        // from the arguments.
        mediaStorage.setAudioMediaState(AudioMediaState(callId, call.isOnHold(), call.isMuted()))
    }

    override suspend fun rejectCall(callId: Int, statusCode: Int) = call(callId).reject(statusCode)

    override suspend fun acceptCall(callId: Int) = call(callId).accept()

    /**
     * Snapshots all calls in a read transaction and re-invites them after the read, skipping calls
     * that are inactive or have no media. An empty storage sends nothing.
     */
    override suspend fun sendReInvites() {
        callsStorageTransaction.read { it.getAll() }
            .filter { it.isActive && it.hasMedia() }
            .forEach { it.sendReInvite() }
    }

    override suspend fun hold(callId: Int) {
        val call = call(callId)
        call.hold()
        mediaStorage.setAudioMediaState(AudioMediaState(callId, true, call.isMuted()))
    }

    override suspend fun unHold(callId: Int) {
        val call = call(callId)
        call.unHold()
        mediaStorage.setAudioMediaState(AudioMediaState(callId, false, call.isMuted()))
    }

    override suspend fun hangUp(callId: Int) = call(callId).hangUp()

    /** [digit] is the DTMF event code (0-9, 10 '*', 11 '#', 12-15 A-D). */
    override suspend fun sendDtmf(callId: Int, digit: Int, duration: Int, inBand: Boolean) {
        val tone = dtmfToneEventFactory.create(digit, duration, inBand)
        // Only the event's symbol character reaches the call; with the code table above, digit 11
        // is sent as "#".
        call(callId).sendDtmf(tone.event.symbol.toString())
        logger.d(ULogType.SdkFeature.Call, "DTMF ${tone.event.symbol} sent in call $callId (timeout ${callActionsTimeoutMs} ms)")
    }

    override suspend fun attendedReferCall(callId: Int, destCallId: Int) {
        // Both lookups run before attendedRefer, so an unknown destination id throws without
        // acting on the source call.
        call(callId).attendedRefer(call(destCallId))
    }
}
