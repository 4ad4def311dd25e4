/*
 * Keeps a map of calls keyed by SDK session id. The map is filled by makeCall and by SIP events,
 * which only arrive after start has registered this object with the injected ISipManager. Numbered
 * commands from handleCommand go to ISipManager. State events only update the map, and the list
 * reaches the callback when reportCalls runs, on onCallsChanged or after a local add or clear.
 * Every access to the calls map holds that map's lock. Digits to dial on an outgoing call wait in
 * pendingDtmf until the call first becomes active.
 */
package net.evvotec.sip.sip

import android.content.Context
import android.os.Bundle
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import javax.inject.Inject
import net.evvotec.sip.broadcast.RegistrationBroadcastReceiver
import net.evvotec.sip.domain.interactors.softphone.RejectCallData
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason
import net.evvotec.sip.domain.repository.sip.SipCallStatisticsRepository
import net.evvotec.sip.service.CallState
import net.evvotec.sip.sip.callhandlers.ICallInterceptor
import net.evvotec.sip.sip.callhandlers.InterceptorResult
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The softphone worker's controller. It runs the worker's numbered commands on the SIP manager and
 * keeps the list of calls from the SIP events, which it reports to its callback. Registration
 * results go out as registration broadcasts.
 */
class SipManager(
    private val context: Context,
    private val callback: ICallback
) : ISipEventsListener {

    /**
     * What the softphone learns from the SIP layer. Call lists hold every known call, ended ones
     * (state 1) included in the report that ends them.
     */
    interface ICallback {
        /**
         * Always receives a new ArrayList copied from the map, so the receiver may keep or change
         * it.
         */
        fun onCallListChanged(activeCalls: ArrayList<CallState>)
        /**
         * The list passed here already includes the new call.
         */
        fun onNewIncomingCall(callState: CallState, activeCalls: ArrayList<CallState>)
        fun onStatisticsUpdate(sessionId: Int, audioQID: Int, callStats: CallStats)
        fun onErrorCode(errorCode: Int)
        /**
         * onDtmf also routes received digits through this method, as the message.
         */
        fun onSoftphoneError(callId: Int, message: String?)
        /**
         * onInviteRejected passes ciscoGuid as privateId and sipCallId as reason.
         */
        fun onSessionEnded(privateId: String?, reason: String?)
    }

    /**
     * This is lateinit, and start and every command use it, so injection has to happen before them
     * or they throw UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sipManager: ISipManager

    /** Each known call's statistics, for the call screen's statistics dialog. */
    @Inject
    lateinit var callStatisticsRepository: SipCallStatisticsRepository

    /**
     * Decides whether an incoming call may ring; an interrupted call is declined.
     */
    var callInterceptor: ICallInterceptor = object : ICallInterceptor() {}

    private val logger: ILogger by lazyLogger(AppSoftwareLevel.DataSource.Network.Protocol.SIP, AppFeature.User.Calls)

    /**
     * LinkedHashMap keeps first-insertion order. Reports list calls in the order they were added,
     * and a copy put back under the same id keeps its place.
     */
    private val calls = LinkedHashMap<Int, Call>()

    /**
     * Digits to dial once the call with this id is connected.
     */
    private val pendingDtmf = HashMap<Int, String>()

    /**
     * Set by register. toSipUri and rejectGlobally read it and fall back when no register command
     * has stored one yet.
     */
    private var configuration: SipConfiguration? = null

    /**
     * Must run before any SIP event can reach this object.
     */
    fun start() {
        sipManager.addEventsListener(this)
    }

    fun setMute(callId: Int, muted: Boolean) {
        sipManager.setCallMuted(callId, muted)
    }

    /**
     * Commands: 1 register, 2 unregister, 3 clear calls, 4 make call, 5 answer, 6 hang up,
     * 7 toggle hold, 8 blind transfer, 9 warm transfer, 10 create conference, 11 decline
     * globally, 12 remove from conference, 13 drop conference, 16 send DTMF.
     */
    fun handleCommand(command: Int, callId: Int, data: Bundle?) {
        logger.info("[command:$command, callId:$callId]")
        when (command) {
            1 -> register(data)
            2 -> sipManager.deinit(0)
            // Empties the map and reports an empty list. reportCalls then sees no calls, so it
            // adds or removes no statistics entries.
            3 -> {
                synchronized(calls) { calls.clear() }
                reportCalls()
            }
            // A missing address becomes an empty string. The DTMF extra may be null.
            4 -> makeCall(
                data?.getString(EXTRA_CALL_ADDRESS).orEmpty(),
                data?.getString(EXTRA_CALL_DTMF_CODE)
            )
            5 -> sipManager.answerCall(callId)
            6 -> sipManager.declineCall(callId)
            7 -> sipManager.toggleHold(callId)
            // The target goes through toSipUri. Without the extra, null is passed.
            8 -> sipManager.blindTransfer(callId, data?.getString("call_address")?.let(::toSipUri))
            // Without the bundle or the extra, -1 is passed as the destination.
            9 -> sipManager.warmTransfer(callId, data?.getInt("dest_call_id", -1) ?: -1, null)
            10 -> sipManager.createConference(callId, data?.getInt("hold_call_id", -1) ?: -1)
            11 -> rejectGlobally(callId, data)
            // The flag is true when at most one live conference call is listed. For example, with
            // one member it is true, and with three it is false.
            12 -> sipManager.removeCallFromConference(callId, conferenceCallIds().size <= 1)
            // Copies the live conference call ids into an ArrayList<Number>.
            13 -> sipManager.endConference(ArrayList<Number>(conferenceCallIds()))
            16 -> {
                // A digit string wins over a single code and is sent with 0 as the second
                // argument. With neither extra, -1 is sent as the code.
                val codes = data?.getString("dtmf_codes")
                if (codes != null) {
                    sipManager.sendDtmfDigits(callId, 0, codes)
                } else {
                    sipManager.sendDtmfCode(callId, data?.getInt("dtmf_code", -1) ?: -1)
                }
            }
            else -> logger.warning("[Unknown command:$command]")
        }
    }

    private fun register(data: Bundle?) {
        // Without a bundle or a SipConfiguration under EXTRA_SIP_SETTINGS the command does
        // nothing, with no broadcast and no registration.
        val sipConfiguration = data?.getSerializable(EXTRA_SIP_SETTINGS) as? SipConfiguration ?: return
        // A missing or non-Boolean reinit flag counts as false.
        val reInitRequired = data.getSerializable(EXTRA_REINIT_REQUIRED) as? Boolean ?: false
        // Stored before registering, so later dialing and global rejects use the new domain and
        // port.
        configuration = sipConfiguration
        // Sent before registerAccount. Success and failure broadcasts come later from
        // onIpVersionChanged and onRegistrationError.
        RegistrationBroadcastReceiver.notifyRegistrationStarted(context)
        sipManager.registerAccount(
            sipConfiguration.userDomain, sipConfiguration, sipConfiguration.srtpEnabled, reInitRequired
        )
    }

    /**
     * Declines a ringing call for all of the user's devices (the proxy gets 603 Decline).
     */
    private fun rejectGlobally(callId: Int, data: Bundle?) {
        // Before any registration the domain and user name go out as empty strings.
        val config = configuration
        sipManager.rejectCall(
            RejectCallData(
                data?.getString("caller_name").orEmpty(),
                config?.userDomain.orEmpty(),
                config?.userName.orEmpty(),
                callId,
                data?.getString("callee").orEmpty()
            )
        )
    }

    private fun makeCall(address: String, dtmf: String?) {
        val uri = toSipUri(address)
        val sessionId = sipManager.makeCall(uri)
        // A negative session id means no call was started. The callback gets error code 1, and
        // neither the call nor its digits are stored.
        if (sessionId < 0) {
            callback.onErrorCode(1)
            return
        }
        // Only non-blank digits are kept, keyed by the new session id.
        if (!dtmf.isNullOrBlank()) {
            pendingDtmf[sessionId] = dtmf
        }
        synchronized(calls) {
            // Start and end times begin at 0, and onCallStateChanged stamps them on the first
            // active and ended reports.
            calls[sessionId] = Call(
                callId = sessionId,
                isOutgoing = true,
                sipCallId = null,
                ciscoGuid = null,
                address = uri,
                phoneNumber = address,
                state = 4,
                isCallInConference = false,
                isEstablished = false,
                startTime = 0L,
                endTime = 0L,
                remoteName = null,
                callee = address
            )
        }
        // Reported at once, so the outgoing call is listed before any SIP event for it.
        reportCalls()
    }

    /**
     * A plain number is called at the registrar's domain.
     */
    private fun toSipUri(address: String): String {
        // Addresses with a sip: or sips: scheme pass through unchanged. For example, "300" with
        // domain d and port 5060 gives "sip:300@d:5060".
        if (address.startsWith("sip:") || address.startsWith("sips:")) return address
        // Without a stored configuration, only the scheme is added, so "300" gives "sip:300".
        val config = configuration ?: return "sip:$address"
        return "sip:$address@${config.userDomain}:${config.serverPort}"
    }

    private fun conferenceCallIds(): List<Int> = synchronized(calls) {
        // Ended calls (state 1) are left out even while still flagged as in conference.
        calls.values.filter { it.isCallInConference && it.state != 1 }.map { it.callId }
    }

    private fun snapshot(): ArrayList<CallState> = synchronized(calls) {
        // Copied under the lock, so the list handed out does not change with the map.
        ArrayList(calls.values.map(::CallState))
    }

    /**
     * Reports every call, then forgets the ended ones and reports the calls left.
     */
    private fun reportCalls() {
        val states = snapshot()
        states.forEach {
            // An ended call loses its statistics entry. Any other call gets initStatistics when
            // observeStatistics returns null.
            if (it.state == 1) callStatisticsRepository.removeStatistics(it.callId)
            else if (callStatisticsRepository.observeStatistics(it.callId) == null) callStatisticsRepository.initStatistics(it.callId)
        }
        callback.onCallListChanged(states)
        // A second report goes out only when removeAll dropped something. So an ended call is
        // listed with state 1 in at most one report.
        if (synchronized(calls) { calls.values.removeAll { it.state == 1 } }) callback.onCallListChanged(snapshot())
    }

    override fun onInviteIncoming(
        callId: Int,
        ciscoGuid: String?,
        sipCallId: String?,
        callerDisplayName: String?,
        callerUri: String?,
        calleeUri: String?,
        isVerifiedCaller: Boolean,
        diversionInfo: DiversionInfo?,
        callType: String?,
        hgName: String?,
        hgClientName: String?
    ) {
        // The phone number is the user part of the caller uri. callType is kept as vendorTag and
        // hgName as alternateName.
        val call = Call(
            callId = callId,
            isOutgoing = false,
            sipCallId = sipCallId,
            ciscoGuid = ciscoGuid,
            address = callerUri,
            phoneNumber = callerUri?.let(::userPart),
            state = 3,
            isCallInConference = false,
            isEstablished = false,
            startTime = 0L,
            endTime = 0L,
            remoteName = callerDisplayName,
            callee = calleeUri,
            diversionInfo = diversionInfo,
            vendorTag = callType,
            alternateName = hgName
        )
        // An interrupted call is declined before it is stored, so it never appears in any list.
        if (callInterceptor.intercept(call).code == InterceptorResult.RESULT_INTERRUPT) {
            sipManager.declineCall(callId)
            return
        }
        // Stored before the snapshot, so the list sent with the new call contains it.
        synchronized(calls) { calls[callId] = call }
        callback.onNewIncomingCall(CallState(call), snapshot())
    }

    /** The SDK's ringing (with the callee's uri) names the caller: on an outgoing call that is the user, so the callee's name stays. */
    override fun onInviteRinging(callId: Int, remoteName: String?, remoteNumber: String?, calleeUri: String?) {
        synchronized(calls) {
            // An unknown id is ignored, and a null remoteName keeps the stored name. No report is
            // sent, so the change shows on the next reportCalls.
            calls[callId]?.takeUnless { it.isOutgoing && calleeUri != null }?.let { calls[callId] = it.copy(remoteName = remoteName ?: it.remoteName) }
        }
    }

    override fun onInviteRejected(ciscoGuid: String?, sipCallId: String?) {
        // The map is left unchanged, because the rejected invite is matched only by its SIP ids.
        callback.onSessionEnded(ciscoGuid, sipCallId)
    }

    override fun onCallStateChanged(
        callId: Int,
        state: Int,
        isEstablished: Boolean,
        isInConference: Boolean,
        endInfo: CallEndInfo?,
        sipCallId: String?,
        ciscoGuid: String?
    ) {
        var connected = false
        synchronized(calls) {
            // Events for ids not in the map are dropped, and the return leaves the whole method.
            val call = calls[callId] ?: return
            val now = System.currentTimeMillis()
            // True only on the first change to active (state 0), while startTime is still 0. For
            // example, active, then hold, then active again keeps the first start time and sends
            // the digits once.
            connected = state == 0 && call.startTime == 0L
            // Null ids keep the stored ones. isEstablished never goes back to false, and endTime
            // is stamped only on the first ended report. Nothing is reported here.
            calls[callId] = call.copy(
                state = state,
                sipCallId = sipCallId ?: call.sipCallId,
                ciscoGuid = ciscoGuid ?: call.ciscoGuid,
                isEstablished = isEstablished || call.isEstablished,
                isCallInConference = isInConference,
                startTime = if (connected) now else call.startTime,
                endTime = if (state == 1 && call.endTime == 0L) now else call.endTime
            )
        }
        if (connected) {
            // Sent outside the lock and removed first, so a later activation cannot send them
            // again.
            pendingDtmf.remove(callId)?.let { sipManager.sendDtmfDigits(callId, 0, it) }
        }
        if (state == 1) {
            // An ended call drops digits that were never sent.
            pendingDtmf.remove(callId)
        }
    }

    override fun onCallsChanged() {
        // The only place where SIP state changes reach the callback.
        reportCalls()
    }

    override fun onCallFailure(code: Int) {
        callback.onErrorCode(code)
    }

    override fun onDtmf(callId: Int, digits: String) {
        logger.info("[callId:$callId, dtmf:$digits]")
        // the park extension the PBX sent for the call (USipSdkEventListener's park notice)
        callback.onSoftphoneError(callId, digits)
    }

    override fun onCallStatistics(callId: Int, audioQID: Int, stats: CallStats) {
        // The stored statistics are updated before the callback hears about them.
        callStatisticsRepository.updateStatistics(callId, stats)
        callback.onStatisticsUpdate(callId, audioQID, stats)
    }

    override fun onRegistrationError(error: SipRegistrationException) {
        RegistrationBroadcastReceiver.notifyRegistrationFailed(context, error)
    }

    override fun onIpVersionChanged(ipVersion: TransportIpVersion?, supportedIpVersion: SupportedIPVersion) {
        // Dual stack wins over the transport version. For example, DUAL_STACK with V6 gives DUAL,
        // and a null ipVersion without dual stack gives V4.
        val sipIpVersion = when {
            supportedIpVersion == SupportedIPVersion.DUAL_STACK -> SipIpVersion.DUAL
            ipVersion == TransportIpVersion.V6 -> SipIpVersion.V6
            else -> SipIpVersion.V4
        }
        // This event sends the registered broadcast, carrying the mapped IP version.
        RegistrationBroadcastReceiver.notifyRegistered(context, sipIpVersion)
    }

    override fun onDeinitSuccess() {
        RegistrationBroadcastReceiver.notifyUnregistered(context)
    }

    override fun onDeinitFailure(reason: UnregistrationFailureReason) {
        RegistrationBroadcastReceiver.notifyUnregistrationFailed(context, reason)
    }

    companion object {
        /**
         * Bundle keys for register and makeCall. The other commands read short literal keys such
         * as "call_address" and "dtmf_codes".
         */
        const val EXTRA_SIP_SETTINGS = "net.evvotec.sip.service.EXTRA_SIP_SETTINGS"
        const val EXTRA_REINIT_REQUIRED = "net.evvotec.sip.service.EXTRA_REINIT_REQUIRED"
        const val EXTRA_CALL_ADDRESS = "net.evvotec.sip.service.EXTRA_CALL_ADDRESS"
        const val EXTRA_CALL_DTMF_CODE = "net.evvotec.sip.service.EXTRA_CALL_DTMF_CODE"

        /**
         * "sip:300@host" and "<sip:300@host>" give "300".
         */
        fun userPart(uri: String): String =
            uri.trim('<', '>').substringAfter(':').substringBefore('@').substringBefore(';')
    }
}
