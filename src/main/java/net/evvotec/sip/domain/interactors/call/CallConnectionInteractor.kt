/*
 * Turns intents sent to the call service into controls on per-call connections held in the
 * connection repository, and turns the softphone's and the connections' reports back into
 * call-state broadcasts, ringing and notifications. handleIntent handles the service-wide actions
 * itself (dial, incoming call, conference, ringtone, call screen, stop); every other action needs
 * a connection found by the intent's call id. onCallsUpdated matches the softphone's call list
 * against the repository, adding connections for calls it did not start and moving the others to
 * their new state. onCallListChanged then broadcasts, drops disconnected connections and stops the
 * service once none remain. setCallback has to run first, because it connects the softphone
 * service that softphoneService reads and stores the callback that stopSelf and the notifications
 * go through.
 */
package net.evvotec.sip.domain.interactors.call

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telecom.Connection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.CallConnection
import net.evvotec.sip.domain.model.call.CallCreationInfo
import net.evvotec.sip.domain.model.call.CallInfo
import net.evvotec.sip.domain.model.call.CallNotificationsManager
import net.evvotec.sip.domain.model.call.ICallConnection
import net.evvotec.sip.domain.model.call.createDialerIntent
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.call.ICallConnectionRepository
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.call.SoftphoneServiceConnection
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.utils.CallRingingManager
import net.evvotec.sip.utils.CallSoundManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The call services' logic: each intent action ("net.evvotec.sip.call.action.<x>" with the call's
 * id) becomes a control on that call's connection, which sends it to the softphone; the softphone's
 * call list keeps the connections and the call screens (call-state broadcasts) up to date. When the
 * last call is gone the service is asked to stop.
 */
class CallConnectionInteractor(
    private val context: Context,
    private val serviceConnection: SoftphoneServiceConnection,
    private val softphoneController: ISoftphoneController,
    private val callConnectionRepository: ICallConnectionRepository,
    private val callsDataMapper: CallsDataMapper,
    private val callNotificationsManager: CallNotificationsManager,
    private val callRingingManager: CallRingingManager,
    private val callContactsInteractor: ICallContactsInteractor
) : ICallConnectionInteractor {

    private val logger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Calls)

    /**
     * Set by setCallback and cleared by onDestroy; while it is null, stopSelf requests and the
     * notifications' callback are just skipped through the safe calls.
     */
    private var callback: ICallConnectionInteractor.Callback? = null

    /**
     * Read from the service connection on every access rather than kept, so each use sees whatever
     * service the connection currently holds.
     */
    private val softphoneService: ISoftphoneService
        get() = serviceConnection.getService()

    override fun setCallback(callback: ICallConnectionInteractor.Callback) {
        this.callback = callback
        // Connects only when not yet connected, so a second setCallback call only replaces the
        // callback.
        if (!serviceConnection.isConnected) serviceConnection.connect(this)
    }

    override fun onDestroy() {
        // Ringing is stopped before the service is let go, and the callback is cleared last so
        // that nothing later can ask this object to stop the service.
        callRingingManager.updateRinging(false)
        serviceConnection.disconnect()
        callback = null
    }

    override fun handleIntent(intent: Intent?) {
        // A null intent or one without an action is ignored.
        val action = intent?.action ?: return
        // -1 when the intent carries no call id; showCallScreen reads a negative id as "the first
        // call".
        val callId = intent.getIntExtra(CallsDataMapper.EXTRA_CALL_ID, -1)
        logger.info("[action:$action, callId:$callId]")
        when (action) {
            // No connection is made here; the dialled call gets one later, when the softphone's
            // call list reports it to onCallsUpdated. Missing number or DTMF extras become empty
            // strings.
            CallsDataMapper.ACTION_OUTGOING_CALL -> softphoneController.dial(
                intent.getStringExtra(CallsDataMapper.EXTRA_PHONE).orEmpty(),
                intent.getStringExtra(CallsDataMapper.EXTRA_DTMF_CODES).orEmpty()
            )
            // Uri.EMPTY gives no address, so the call's data has to come from the extras (the
            // call-data JSON or the call id).
            CallsDataMapper.ACTION_INCOMING_CALL -> startCall(false, Uri.EMPTY, intent.extras)
            ACTION_FORCE_STOP -> callback?.stopSelf()
            ACTION_SHOW_CURRENT_CALL -> showCallScreen(callId)
            ACTION_RINGTONE_MUTE -> {
                // The silenced flag is set before ringing stops, so notifyCallStates does not
                // start ringing again until no call rings any more.
                callRingingManager.isSilenced = true
                callRingingManager.updateRinging(false)
            }
            ACTION_CONFERENCE_CREATE -> {
                // Absent second id gives -1. The softphone is told about both calls first; then
                // the first call starts the conference and the second is marked as in it but not
                // as its primary call.
                val secondCallId = intent.getIntExtra(EXTRA_SECOND_CALL_ID, -1)
                softphoneService.setCallProgress(callId, secondCallId)
                connection(callId)?.onConferenceStart()
                connection(secondCallId)?.setIsInConference(true, false)
            }
            ACTION_CONFERENCE_SPLIT -> softphoneService.removeCall(callId)
            ACTION_CONFERENCE_DROP -> softphoneService.dropConference()
            else -> {
                // Every remaining action acts on one call; an id with no connection is logged and
                // the intent dropped.
                val connection = connection(callId)
                if (connection == null) {
                    logger.warning("[no call $callId for $action]")
                    return
                }
                handleCallAction(connection, action, intent)
            }
        }
    }

    private fun handleCallAction(connection: ICallConnection, action: String, intent: Intent) {
        when (action) {
            ACTION_START_ANSWERING -> connection.onStartAnswering()
            ACTION_COMPLETE_ANSWERING -> connection.onCompleteAnswering()
            ACTION_DECLINE_LOCALLY -> connection.onDropLocally()
            // Both global decline actions end the call in the same way.
            ACTION_DECLINE_GLOBALLY, ACTION_DECLINE_RINGING_GLOBALLY -> connection.onDropGlobally()
            ACTION_HOLD -> connection.onHold()
            ACTION_UNHOLD -> connection.onUnhold()
            ACTION_TOGGLE_HOLD -> connection.toggleHold()
            ACTION_MIC_MUTE -> connection.onMute()
            ACTION_MIC_UNMUTE -> connection.onUnmute()
            ACTION_TOGGLE_MIC_MUTE -> connection.toggleMute()
            ACTION_DIAL_DTMF -> {
                // The extra is an index into DTMF_DIGITS; -1 (no extra) or an index past the table
                // gives null from getOrNull, and no tone is played. For example code 3 plays
                // DTMF_DIGITS[3].
                val code = intent.getIntExtra(EXTRA_DTMF_CODE, -1)
                CallConnection.DTMF_DIGITS.getOrNull(code)?.let(connection::onPlayDtmfTone)
            }
            ACTION_TRANSFER_BLIND -> connection.onTransfer(intent.getStringExtra(CallsDataMapper.EXTRA_PHONE).orEmpty())
            // A warm transfer hands over the other call's id, while a blind transfer (above) hands
            // over a number.
            ACTION_TRANSFER_WARM -> connection.onTransfer(intent.getIntExtra(EXTRA_SECOND_CALL_ID, -1))
            // Without the extras the route is the earpiece and the device name is empty.
            ACTION_SET_AUDIO_ROUTE -> connection.setNewAudioRoute(
                intent.getIntExtra(EXTRA_AUDIO_ROUTE, CallConnection.ROUTE_EARPIECE),
                intent.getStringExtra(EXTRA_AUDIO_ROUTE_DEVICE).orEmpty()
            )
            else -> logger.warning("[unknown action $action]")
        }
    }

    private fun connection(callId: Int): ICallConnection? = callConnectionRepository.getConnectionAt(callId)

    private fun showCallScreen(callId: Int) {
        val calls = callConnectionRepository.getAll()
        // With callId -1 (ACTION_SHOW_CURRENT_CALL without an id) the first stored call is shown;
        // with no calls at all nothing is started.
        val id = if (callId >= 0) callId else calls.firstOrNull()?.getCallInfo()?.id ?: return
        // The dialer intent carries the call's audio state, all current calls and whether the
        // softphone has this call active.
        context.startActivity(
            callsDataMapper.createDialerIntent(id, 0, getCallAudioState(id), calls, softphoneService.isCallActive(id))
        )
    }

    /** The contact found for the call's number (its address's user part) names the caller. */
    private fun lookUpContact(connection: ICallConnection) {
        // The search runs on the io scheduler and the result is handled on the main thread; the
        // found value is cast to Contact. On success the states are broadcast again so the screens
        // show the name; an error leaves the name as it was.
        callContactsInteractor.searchByNumber(SipManager.userPart(connection.getCallInfo().address), null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                connection.setCallerName((found as Contact).displayName)
                notifyCallStates()
            }, { })
    }

    override fun getCallAudioState(callId: Int): CallAudioState? = connection(callId)?.getAudioState()

    override fun startCall(isOutgoing: Boolean, uri: Uri?, extras: Bundle?) {
        // Returns the existing connection when the id is already known, so repeated incoming
        // intents do not add a second one.
        val connection = createConnection(isOutgoing, uri, extras)
        lookUpContact(connection)
        // Outgoing calls and incoming calls already past ringing do not open the ringing UI.
        if (!isOutgoing && connection.getCallInfo().state == Connection.STATE_RINGING) {
            val state = CallsDataMapper.toCallState(connection.getCallInfo())
            context.startActivity(callsDataMapper.createOpenUiIntent(state))
        }
        notifyCallStates()
    }

    /**
     * The call's data comes with the extras (the softphone's incoming call); without it the call is
     * built from the address (an outgoing call Telecom asked for).
     */
    override fun createConnection(isOutgoing: Boolean, uri: Uri?, extras: Bundle?): ICallConnection {
        // When the call-data extra yields no CallInfo, one is built from the address instead: an
        // outgoing call to "tel:123" gets address "123", state DIALING and the extras' call id, or
        // -1 without extras.
        val info = CallInfo.fromJson(extras?.getString(CallsDataMapper.EXTRA_CALL_DATA), logger)
            ?: CallInfo(
                state = if (isOutgoing) Connection.STATE_DIALING else Connection.STATE_RINGING,
                id = extras?.getInt(CallsDataMapper.EXTRA_CALL_ID, -1) ?: -1,
                isIncoming = !isOutgoing,
                sipCallId = null,
                ciscoGuid = null,
                address = uri?.schemeSpecificPart.orEmpty(),
                dtmfCode = null,
                callerName = null,
                calleeName = null,
                callee = null
            )
        // Without a creation-info extra the call gets a default one stamped with the current time.
        @Suppress("DEPRECATION")
        val creationInfo = extras?.getSerializable(CallsDataMapper.EXTRA_CALL_CREATION_INFO) as? CallCreationInfo
            ?: CallCreationInfo(false, -1, -1, System.currentTimeMillis())
        // A known id updates the stored connection in place and returns it; onCallCreated is not
        // reported again.
        connection(info.id)?.let { existing ->
            existing.updateCallInfo(info)
            existing.updateCallCreationInfo(creationInfo)
            return existing
        }
        // The connection gets this object as its listener, so its reports come back through the
        // connection report methods below.
        val connection = CallConnection(context, softphoneService, this, info, creationInfo)
        callConnectionRepository.addConnection(connection)
        onCallCreated(info, creationInfo)
        return connection
    }

    // ----- the softphone's reports -----

    override fun onCallsUpdated(calls: List<CallState>) {
        // Each reported call state is matched to a stored connection by the softphone's call id.
        calls.forEach { state ->
            val connectionState = CallsDataMapper.toConnectionState(state.state)
            val connection = connection(state.callId)
            if (connection == null) {
                // a call this service did not create (an outgoing call dialled by the softphone)
                if (connectionState != Connection.STATE_DISCONNECTED) {
                    // A call whose data gives no CallInfo is skipped and the loop goes on with the
                    // next state; disconnected unknown calls get no connection.
                    val info = CallInfo.fromJson(CallsDataMapper.toCallData(state), logger) ?: return@forEach
                    val created = CallConnection(
                        context, softphoneService, this, info, CallCreationInfo(false, -1, -1, System.currentTimeMillis())
                    )
                    callConnectionRepository.addConnection(created)
                    onCallCreated(info, created.getCallCreationInfo())
                    lookUpContact(created)
                    // the call screen of a call placed through this service (ICaller.launchCallScreen)
                    if (!info.isIncoming) showCallScreen(info.id)
                }
            } else {
                // The conference flag follows the softphone while the primary-conference flag is
                // kept; the start time is taken only when positive.
                connection.setIsInConference(state.isCallInConference, connection.getCallInfo().isPrimaryConferenceCall)
                if (state.startTime > 0) connection.getCallInfo().startTime = state.startTime
                // Computed before setNewState because it needs the old state: an incoming call
                // stored as RINGING that the softphone now reports ACTIVE counts as answered.
                val answered = connection.getCallInfo().run { isIncoming && this.state == Connection.STATE_RINGING } && connectionState == Connection.STATE_ACTIVE
                connection.setNewState(connectionState)
                // an answered call (on the ringing screen, or the notification's screen) shows on the call screen
                if (answered) showCallScreen(state.callId)
            }
        }
        // Runs once after the whole list, not once per call.
        onCallListChanged()
    }

    override fun onCallQualityChanged(callQuality: CallQuality?) {
        // A null quality is sent as NOT_READY.
        CallStateBroadcastReceiver.sendCallQuality(context, callQuality ?: CallQuality.NOT_READY)
    }

    override fun onStatusCode(statusCode: Int) {
        logger.info("[statusCode:$statusCode]")
        CallStateBroadcastReceiver.sendCallError(context, statusCode)
    }

    /** The softphone's notice of a parked call (the extension it can be picked up at) goes to the call screen. */
    override fun onSoftphoneError(callId: Int, message: String?) {
        // The call id is not used; only the message reaches the broadcast.
        CallStateBroadcastReceiver.sendCallParked(context, message)
    }

    // ----- the connections' reports -----

    override fun onCallErrorReported(callId: Int, errorText: String?) {
        logger.warning("[callId:$callId, error:$errorText]")
        // The error text is only logged; the broadcast carries just the "call_error" event.
        CallStateBroadcastReceiver.sendCallEvent(context, "call_error")
    }

    override fun onCallMessageReceived(callId: Int, messageText: String?) {
        logger.info("[callId:$callId, message:$messageText]")
    }

    /**
     * A hold change counts as a list change: full broadcast and removal of disconnected calls.
     */
    override fun onCallHoldChanged(callId: Int, isHeld: Boolean) = onCallListChanged()

    override fun onCallCreated(callInfo: CallInfo?, creationInfo: CallCreationInfo?) {
        logger.info("[created: ${callInfo?.describe()}]")
    }

    override fun onCallCreationRequested(callInfo: CallInfo?, creationInfo: CallCreationInfo?) = Unit

    override fun onCallEnded(callInfo: CallInfo?) {
        // A null call info is ignored.
        callInfo ?: return
        logger.info("[ended: ${callInfo.describe()}]")
        onCallRemoved(callInfo)
    }

    override fun onCallListChanged() {
        // Broadcast before the removal below, so the screens receive each disconnected call's
        // final state once.
        notifyCallStates()
        // the ended calls were reported once; without calls the service is not needed
        callConnectionRepository.getAll()
            .filter { it.getCallInfo().state == Connection.STATE_DISCONNECTED }
            .forEach { callConnectionRepository.remove(it.getCallInfo().id) }
        if (callConnectionRepository.isEmpty()) {
            // With no connections left all call sounds stop and the service is asked to stop
            // through the callback.
            CallSoundManager.stopAllSounds()
            callback?.stopSelf()
        }
    }

    override fun onCallUpdated(callInfo: CallInfo?, creationInfo: CallCreationInfo?) = Unit

    override fun onDtmfToneSent(digit: Char, callId: Int) = Unit

    override fun onCallRemoved(callInfo: CallInfo?) = Unit

    override fun onCallReferred(callId: Int, referUserName: String?) = Unit

    /**
     * Per-call status codes go the same way as the softphone's own status codes.
     */
    override fun onCallStatusCodeChanged(callId: Int, statusCode: Int) = onStatusCode(statusCode)

    override fun onCallQualityChanged(callId: Int, callQuality: Int) = Unit

    /**
     * The call id is handed to notifyAudioState, which finds the connection by it.
     */
    override fun onAudioStateChanged(callId: Int, callAudioState: CallAudioState?) = notifyAudioState(callId)

    override fun onCallRecordingChanged(callId: Int, isRecording: Boolean) = Unit

    // ----- asked by the call screens (through the actions proxy) -----

    override fun notifyPermissionDeclined() {
        // without the microphone no call can go on
        callConnectionRepository.getAll().forEach { it.onDropLocally() }
    }

    override fun notifyCallStates() {
        // Includes disconnected connections not yet removed by onCallListChanged.
        val states = callConnectionRepository.getAll().map { CallsDataMapper.toCallState(it.getCallInfo()) }
        CallStateBroadcastReceiver.sendCallStates(context, ArrayList(states))
        // a ringing call rings while it is the only call; the silence lasts until no call rings
        val ringing = callConnectionRepository.getAll().count { it.getCallInfo().run { isIncoming && state == Connection.STATE_RINGING } }
        if (ringing == 0) callRingingManager.isSilenced = false
        // Rings only when every call is ringing: one ringing call out of one rings, while a
        // ringing call next to an active call (1 of 2) does not.
        callRingingManager.updateRinging(ringing > 0 && ringing == states.size)
        // the ringing call's or the ongoing calls' notification, with their controls
        callNotificationsManager.notifyCallState(callback, true, true)
    }

    override fun notifyAudioState(audioState: Int) {
        // The argument is used as a call id; an unknown call sends nothing.
        val state = getCallAudioState(audioState) ?: return
        CallStateBroadcastReceiver.sendSoundSettings(context, CallsDataMapper.toSoundSettings(state))
    }

    companion object {
        /**
         * Every action shares this prefix, so ACTION_HOLD is "net.evvotec.sip.call.action.hold".
         */
        private const val PREFIX = "net.evvotec.sip.call.action."
        const val ACTION_START_ANSWERING = PREFIX + "start_answering"
        const val ACTION_COMPLETE_ANSWERING = PREFIX + "complete_answering"
        const val ACTION_DECLINE_LOCALLY = PREFIX + "decline_locally"
        const val ACTION_DECLINE_GLOBALLY = PREFIX + "decline_globally"
        const val ACTION_DECLINE_RINGING_GLOBALLY = PREFIX + "decline_ringing_globally"
        const val ACTION_HOLD = PREFIX + "hold"
        const val ACTION_UNHOLD = PREFIX + "unhold"
        const val ACTION_TOGGLE_HOLD = PREFIX + "toggle_hold"
        const val ACTION_MIC_MUTE = PREFIX + "mic_mute"
        const val ACTION_MIC_UNMUTE = PREFIX + "mic_unmute"
        const val ACTION_TOGGLE_MIC_MUTE = PREFIX + "toggle_mic_mute"
        const val ACTION_DIAL_DTMF = PREFIX + "dial_dtmf"
        const val ACTION_TRANSFER_BLIND = PREFIX + "transfer_blind"
        const val ACTION_TRANSFER_WARM = PREFIX + "transfer_warm"
        const val ACTION_CONFERENCE_CREATE = PREFIX + "conference.create"
        const val ACTION_CONFERENCE_SPLIT = PREFIX + "conference.split"
        const val ACTION_CONFERENCE_DROP = PREFIX + "conference.drop"
        const val ACTION_SET_AUDIO_ROUTE = PREFIX + "set_audio_route"
        const val ACTION_RINGTONE_MUTE = PREFIX + "ringtone_mute"
        const val ACTION_SHOW_CURRENT_CALL = PREFIX + "show_current_call"
        const val ACTION_FORCE_STOP = PREFIX + "force_stop"
        const val EXTRA_SECOND_CALL_ID = "net.evvotec.sip.extra_second_call_id"
        const val EXTRA_DTMF_CODE = "net.evvotec.sip.extra_dtmf_code"
        const val EXTRA_AUDIO_ROUTE = "net.evvotec.sip.extra_audio_route"
        const val EXTRA_AUDIO_ROUTE_DEVICE = "net.evvotec.sip.extra_audio_route_device"
    }
}
