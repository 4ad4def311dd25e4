/*
 * Wraps one call so that user actions and Android Telecom callbacks become softphone commands
 * keyed by the call id, while states pushed back through setNewState are mirrored onto the Telecom
 * Connection and reported to the listener. callInfo is the shared record, and most setters change
 * it in place without telling anyone. Of the callInfo changes, only setNewState and updateCallInfo
 * reach the listener as updates. audioState is kept here; each route or mute change is copied into
 * it and then sent to the listener.
 */
package net.evvotec.sip.domain.model.call

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.telecom.Connection
import android.telecom.DisconnectCause
import net.evvotec.sip.domain.interactors.call.ISoftphoneService
import net.evvotec.sip.utils.CallSoundManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * One call of the call service. The user's controls go to the softphone by call id; the softphone's
 * call list comes back through [setNewState]. [telecomConnection] is the same call as Android
 * Telecom sees it (the native call service hands it to Telecom, whose answer, reject, hold and
 * disconnect come back here). States are Telecom Connection states.
 */
class CallConnection(
    private val context: Context,
    private val softphoneService: ISoftphoneService,
    private val listener: ICallConnectionStateListener,
    private var callInfo: CallInfo,
    private var creationInfo: CallCreationInfo
) : ICallConnection {

    private val logger by lazyLogger(AppSoftwareLevel.Service, AppFeature.User.Calls)

    /**
     * Starts on the earpiece, unmuted, with earpiece and speaker as the allowed routes; the code
     * here only ever assigns non-null values to it.
     */
    private var audioState: CallAudioState? = CallAudioState(ROUTE_EARPIECE, ROUTE_EARPIECE or ROUTE_SPEAKER, false)

    var isCalling: Boolean = true
        private set

    var canDisturb: Boolean = true
        private set

    /**
     * Telecom's reject goes to the decline-for-all-devices path, while disconnect and abort both
     * go to the local hang-up. Hold and unhold pass through the isHeld checks below.
     */
    val telecomConnection: Connection = object : Connection() {
        override fun onAnswer() = onStartAnswering()
        override fun onReject() = onDropGlobally()
        override fun onDisconnect() = onDropLocally()
        override fun onAbort() = onDropLocally()
        override fun onHold() = this@CallConnection.onHold()
        override fun onUnhold() = this@CallConnection.onUnhold()
        override fun onPlayDtmfTone(c: Char) = this@CallConnection.onPlayDtmfTone(c)
    }.apply {
        // Self-managed means the app shows its own call UI instead of the system one; VoIP audio
        // mode and the hold and mute capabilities are set once, at construction.
        connectionProperties = Connection.PROPERTY_SELF_MANAGED
        audioModeIsVoip = true
        connectionCapabilities = Connection.CAPABILITY_HOLD or Connection.CAPABILITY_SUPPORT_HOLD or
            Connection.CAPABILITY_MUTE
    }

    private val callId: Int
        get() = callInfo.id

    /**
     * Both are read from callInfo.state on each access, so they follow a record swapped in by
     * updateCallInfo.
     */
    val isHeld: Boolean
        get() = callInfo.state == Connection.STATE_HOLDING

    val isEnded: Boolean
        get() = callInfo.state == Connection.STATE_DISCONNECTED

    override fun setNewAudioRoute(audioRoute: Int, btAddress: String) {
        logger.info("[callId:$callId, route:$audioRoute, bt:$btAddress]")
        // With no audio state kept yet, the new route doubles as its own mask: route 8 (speaker)
        // gives route 8 and mask 8. btAddress is only logged.
        val current = audioState ?: CallAudioState(audioRoute, audioRoute, false)
        audioState = current.copy(route = audioRoute)
        // The plain service routes the audio itself; Telecom routes it for its connection.
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.isSpeakerphoneOn = audioRoute == ROUTE_SPEAKER
        telecomConnection.setAudioRoute(audioRoute)
        listener.onAudioStateChanged(callId, audioState)
    }

    override fun onError(errorCode: Int, nullRepositoryErrorLoggingEnabled: Boolean) {
        logger.warning("[callId:$callId, error:$errorCode]")
        listener.onCallStatusCodeChanged(callId, errorCode)
    }

    /**
     * Answers the ringing call; other calls are held by the softphone first.
     */
    override fun onStartAnswering() {
        logger.info("[answer callId:$callId]")
        CallSoundManager.stopAllSounds()
        softphoneService.answerCall(callId)
    }

    /**
     * The answer is through: the call is now the active one.
     */
    override fun onCompleteAnswering() {
        // Only moves the local state; the softphone was already told in onStartAnswering, and this
        // passes the result on to Telecom and the listener.
        setNewState(Connection.STATE_ACTIVE)
    }

    /** Blind transfer to a number. */
    override fun onTransfer(rawDnumber: String) {
        logger.info("[blind transfer callId:$callId]")
        softphoneService.reportCallError(callId, rawDnumber)
    }

    /** Attended transfer to the call with that id. */
    override fun onTransfer(rawDnumber: Int) {
        logger.info("[warm transfer callId:$callId -> $rawDnumber]")
        softphoneService.setCallQuality(callId, rawDnumber)
    }

    override fun onConferenceStart() {
        // Marks this call as the primary call of the conference.
        setIsInConference(true, true)
    }

    override fun setNewState(state: Int) {
        // A repeated state returns before touching Telecom or the listener, so duplicate reports
        // cause no extra updates.
        if (callInfo.state == state) return
        callInfo.state = state
        // States other than the five listed still change callInfo and reach the listener, with no
        // Telecom call.
        when (state) {
            Connection.STATE_ACTIVE -> telecomConnection.setActive()
            Connection.STATE_HOLDING -> telecomConnection.setOnHold()
            Connection.STATE_RINGING -> telecomConnection.setRinging()
            Connection.STATE_DIALING -> telecomConnection.setDialing()
            // An ended call is reported with a remote cause and its Connection is destroyed. The
            // listener then gets onCallEnded instead of onCallUpdated, because the return skips
            // the update.
            Connection.STATE_DISCONNECTED -> {
                telecomConnection.setDisconnected(DisconnectCause(DisconnectCause.REMOTE))
                telecomConnection.destroy()
                listener.onCallEnded(callInfo)
                return
            }
        }
        listener.onCallUpdated(callInfo, creationInfo)
    }

    /** Hangs up (a ringing call is declined for this device only, 486). */
    override fun onDropLocally() {
        logger.info("[hang up callId:$callId]")
        CallSoundManager.stopAllSounds()
        softphoneService.hangUpCall(callId)
    }

    /** Declines the ringing call for all of the user's devices (603). */
    override fun onDropGlobally() {
        logger.info("[decline globally callId:$callId]")
        CallSoundManager.stopAllSounds()
        softphoneService.addCall(callInfo)
    }

    override fun onMute() = setMuted(true)

    override fun onUnmute() = setMuted(false)

    private fun setMuted(muted: Boolean) {
        softphoneService.setMuted(callId, muted)
        audioState = (audioState ?: CallAudioState(ROUTE_EARPIECE, ROUTE_EARPIECE, muted)).copy(isMuted = muted)
        listener.onAudioStateChanged(callId, audioState)
    }

    override fun onHold() {
        // holdCall is sent for both hold and unhold; the isHeld checks turn a request that matches
        // the current state into a no-op.
        if (!isHeld) softphoneService.holdCall(callId)
    }

    override fun onUnhold() {
        if (isHeld) softphoneService.holdCall(callId)
    }

    override fun toggleHold() {
        // Unlike onHold and onUnhold, this sends holdCall whatever the current state.
        softphoneService.holdCall(callId)
    }

    /**
     * A missing audio state counts as unmuted, so the first toggle mutes.
     */
    override fun toggleMute() = setMuted(audioState?.isMuted != true)

    override fun setIsCalling(callStatus: Boolean) {
        isCalling = callStatus
    }

    override fun setCallerName(callerName: String) {
        callInfo.callerName = callerName
        // The name is also pushed to Telecom with presentation allowed; the listener sees it only
        // with the next update.
        telecomConnection.setCallerDisplayName(callerName, android.telecom.TelecomManager.PRESENTATION_ALLOWED)
    }

    override fun setCanDisturb(canDisturb: Boolean) {
        this.canDisturb = canDisturb
    }

    override fun onPlayDtmfTone(c: Char) {
        // Letters are upper-cased first, so 'b' gives 13 and '#' gives 11. A character not in the
        // table is logged and nothing is sent.
        val code = DTMF_DIGITS.indexOf(c.uppercaseChar())
        if (code < 0) {
            logger.warning("[callId:$callId, not a DTMF digit: $c]")
            return
        }
        softphoneService.updateCallState(callId, code)
        listener.onDtmfToneSent(c, callId)
    }

    override fun setContactName(contactName: String) {
        callInfo.calleeName = contactName
    }

    override fun updateCallInfo(newInfo: CallInfo) {
        callInfo = newInfo
        // Replacing the record notifies the listener at once, unlike updateCallCreationInfo, whose
        // new value is seen only with the next update.
        listener.onCallUpdated(callInfo, creationInfo)
    }

    override fun updateCallCreationInfo(newInfo: CallCreationInfo) {
        creationInfo = newInfo
    }

    override fun setDiversionInfo(primaryToNumber: String?, secondaryToNumber: String?) {
        // The primary number wins; the secondary is used only when the primary is null.
        callInfo.callForwardDisplayName = primaryToNumber ?: secondaryToNumber
    }

    override fun setCallerAvatar(callerAvatar: Bitmap) {
        callInfo.callerAvatar = callerAvatar
    }

    override fun getCallInfo(): CallInfo = callInfo

    override fun getCallCreationInfo(): CallCreationInfo = creationInfo

    override fun getAudioState(): CallAudioState? = audioState

    override fun setIsInConference(isInConference: Boolean, isPrimaryCall: Boolean) {
        callInfo.isInConference = isInConference
        // A call leaving the conference always loses the primary flag, whatever isPrimaryCall
        // says.
        callInfo.isPrimaryConferenceCall = isInConference && isPrimaryCall
    }

    companion object {
        const val ROUTE_EARPIECE = android.telecom.CallAudioState.ROUTE_EARPIECE
        const val ROUTE_SPEAKER = android.telecom.CallAudioState.ROUTE_SPEAKER

        /** Position = the DTMF code the softphone sends (0-9, * 10, # 11, A-D 12-15). */
        const val DTMF_DIGITS = "0123456789*#ABCD"
    }
}
