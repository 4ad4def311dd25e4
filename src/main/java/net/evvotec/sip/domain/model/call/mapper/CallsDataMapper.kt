/*
 * Converts between the softphone's CallState snapshots, the JSON and Bundle form in which a call
 * travels to the call service, and Telecom Connection state codes. It also builds the Intents that
 * reach the call service and the two call activities. Every service intent starts from
 * createServiceIntent, which picks the service class again on each call. Activity intents start
 * from activityIntent, which uses the constructor's context. The companion's conversions need no
 * instance.
 */
package net.evvotec.sip.domain.model.call.mapper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.telecom.Connection
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.CallCreationInfo
import net.evvotec.sip.domain.model.call.CallInfo
import net.evvotec.sip.domain.repository.call.INativeCallsRepository
import net.evvotec.sip.service.AnswerState
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.SoundSettings
import net.evvotec.sip.sip.SipManager
import org.json.JSONObject

/**
 * Maps calls between the softphone (CallState codes: 0 active, 1 ended, 3 incoming, 4 outgoing,
 * 5 on hold) and the call connections (Telecom Connection states), and builds the intents that
 * carry call commands to the call service and open the call screens.
 */
class CallsDataMapper(
    private val context: Context,
    private val nativeCallsRepository: INativeCallsRepository
) {

    /**
     * The Telecom connection service when native calls are in use, the plain service otherwise.
     */
    fun createServiceIntent(context: Context): Intent {
        // The repository is asked on each call, so one mapper switches services as soon as the
        // answer changes.
        val serviceClass = if (nativeCallsRepository.isNativeCallActive()) {
            NATIVE_CALL_SERVICE
        } else {
            SIMPLE_CALL_SERVICE
        }
        // An explicit component in this app's package, so the intent reaches only that service
        // class.
        return Intent().setComponent(ComponentName(context.packageName, serviceClass))
    }

    /**
     * Same intent as createServiceIntent, under another name.
     */
    fun getSoftphoneServiceIntent(context: Context): Intent = createServiceIntent(context)

    /**
     * A command for one call (or -1 for none) to the call service.
     */
    fun buildCallIntent(context: Context, callId: Int, action: String): Intent =
        createServiceIntent(context).apply {
            this.action = action
            putExtra(EXTRA_CALL_ID, callId)
        }

    /**
     * Same as buildCallIntent.
     */
    fun createActionIntent(context: Context, callId: Int, action: String): Intent =
        buildCallIntent(context, callId, action)

    /**
     * An outgoing call to number; extension is dialled as DTMF once the call is up.
     */
    fun createCallIntent(context: Context, number: String, extension: String?): Intent =
        createServiceIntent(context).apply {
            action = ACTION_OUTGOING_CALL
            putExtra(EXTRA_PHONE, number)
            // A null extension is still put, as a null extra.
            putExtra(EXTRA_DTMF_CODES, extension)
        }

    /**
     * Opens the incoming call screen for a ringing call.
     */
    fun createOpenUiIntent(callState: CallState): Intent =
        activityIntent(INCOMING_CALL_ACTIVITY).putExtra("net.evvotec.sip.ui.EXTRA_CALL_INFO", callState as Parcelable)

    /**
     * Opens the call screen answering the ringing call.
     */
    fun createRingingDialerIntent(
        callId: Int,
        sipCallId: String?,
        audioState: CallAudioState?,
        callsData: List<CallState>,
        isActive: Boolean
    ): Intent = dialerIntent("net.evvotec.sip.ui.ACTION_ANSWER_CALL", callId, sipCallId, audioState, callsData)

    /**
     * The calls that have not ended.
     */
    fun mapActiveCalls(calls: List<CallState?>?): List<CallState> =
        calls.orEmpty().filterNotNull().filter { it.state != 1 && it.state != -1 }

    /**
     * Like mapCallStates and toCallStates, this returns mapActiveCalls' result, which drops nulls
     * and states 1 and -1. For example, [0, null, 1, 5] gives [0, 5], and a null list gives an
     * empty one.
     */
    fun toActiveCalls(calls: List<CallState?>?): List<CallState> = mapActiveCalls(calls)

    fun mapCallStates(calls: List<CallState?>?): List<CallState> = mapActiveCalls(calls)

    fun toCallStates(calls: List<CallState?>?): List<CallState> = mapActiveCalls(calls)

    /**
     * NEW_TASK lets the activity start from a context that is not an Activity.
     */
    private fun activityIntent(activityClass: String): Intent =
        Intent().setComponent(ComponentName(context.packageName, activityClass))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    internal fun dialerIntent(
        action: String,
        callId: Int,
        sipCallId: String?,
        audioState: CallAudioState?,
        calls: List<CallState>
    ): Intent = activityIntent(CALL_ACTIVITY).apply {
        // The list is copied into an ArrayList because the extra takes only that type. The audio
        // extra is absent when audioState is null.
        this.action = action
        putExtra("net.evvotec.sip.ui.EXTRA_CALL_ID", callId)
        putExtra("net.evvotec.sip.ui.EXTRA_SIP_CALL_ID", sipCallId)
        putParcelableArrayListExtra("net.evvotec.sip.ui.EXTRA_CALLS_LIST", ArrayList(calls))
        audioState?.let { putExtra("net.evvotec.sip.ui.EXTRA_CALL_AUDIO_STATE", toSoundSettings(it)) }
    }

    companion object {
        const val SIMPLE_CALL_SERVICE = "net.evvotec.sip.service.call.SimpleCallConnectionService"
        const val NATIVE_CALL_SERVICE = "net.evvotec.sip.service.call.NativeCallConnectionService"
        const val CALL_ACTIVITY = "net.evvotec.sip.ui.CallActivity"
        const val INCOMING_CALL_ACTIVITY = "net.evvotec.sip.ui.IncomingCallActivity"

        const val ACTION_OUTGOING_CALL = "net.evvotec.sip.call.outgoing"
        const val ACTION_INCOMING_CALL = "net.evvotec.sip.call.incoming"
        const val EXTRA_CALL_ID = "net.evvotec.sip.extra_call_id"
        const val EXTRA_PHONE = "net.evvotec.sip.extra_phone"
        const val EXTRA_DTMF_CODES = "net.evvotec.sip.extra_dtmf_codes"
        const val EXTRA_CALL_DATA = "net.evvotec.sip.service.EXTRA_CALL_DATA"
        const val EXTRA_CALL_CREATION_INFO = "net.evvotec.sip.service.EXTRA_CALL_CREATION_INFO"

        /**
         * The call as the JSON that CallInfo.fromJson reads, with its state as a Connection state.
         */
        @JvmStatic
        fun toCallData(state: CallState?): String? {
            // A null state gives a null string, which toExtras stores as is.
            state ?: return null
            return JSONObject().apply {
                // The softphone code becomes a Connection state; for example, 5 (on hold) becomes
                // STATE_HOLDING.
                put("state", toConnectionState(state.state))
                put("id", state.callId)
                put("isIncoming", !state.isOutgoing)
                put("sipCallId", state.sipCallId)
                put("ciscoGuid", state.ciscoGuid)
                // Falls back to the phone number and then to an empty string, so this key is
                // always present.
                put("address", state.address ?: state.phoneNumber ?: "")
                // org.json removes a key when it is put with a null value, so a missing name,
                // callee or tag leaves no key at all.
                put("callerName", state.remoteName)
                put("callee", state.callee)
                state.diversionName?.let { put("call_forward_display_name", it) }
                put("call_type", state.vendorTag)
            }.toString()
        }

        /**
         * Both values go under the service's keys; CallCreationInfo is Serializable, so it fits
         * putSerializable.
         */
        @JvmStatic
        fun toExtras(callData: String?, info: CallCreationInfo?): Bundle = Bundle().apply {
            putString(EXTRA_CALL_DATA, callData)
            putSerializable(EXTRA_CALL_CREATION_INFO, info)
        }

        /**
         * Code 2 and any unlisted code map to STATE_NEW.
         */
        fun toConnectionState(callState: Int): Int = when (callState) {
            0 -> Connection.STATE_ACTIVE
            1 -> Connection.STATE_DISCONNECTED
            3 -> Connection.STATE_RINGING
            4 -> Connection.STATE_DIALING
            5 -> Connection.STATE_HOLDING
            else -> Connection.STATE_NEW
        }

        /**
         * Dialing and every unlisted state, STATE_NEW included, map to 4 (outgoing). The pair is
         * therefore not a round trip: code 2 goes to STATE_NEW and comes back as 4.
         */
        fun toCallStateCode(connectionState: Int): Int = when (connectionState) {
            Connection.STATE_ACTIVE -> 0
            Connection.STATE_DISCONNECTED -> 1
            Connection.STATE_RINGING -> 3
            Connection.STATE_HOLDING -> 5
            else -> 4
        }

        /**
         * The result always has answerState NOT_ANSWERING and no nickname, with the caller name as
         * both remote and contact name. isEstablished is true once startTime is positive.
         */
        fun toCallState(info: CallInfo): CallState = CallState(
            callId = info.id,
            isOutgoing = info.isOutgoing,
            sipCallId = info.sipCallId,
            ciscoGuid = info.ciscoGuid,
            address = info.address,
            phoneNumber = SipManager.userPart(info.address),
            state = toCallStateCode(info.state),
            isCallInConference = info.isInConference,
            answerState = AnswerState.NOT_ANSWERING,
            isEstablished = info.startTime > 0,
            startTime = info.startTime,
            endTime = info.endTime,
            remoteName = info.callerName,
            callee = info.callee,
            contactName = info.callerName,
            nickname = null,
            diversionName = info.callForwardDisplayName,
            diversionNumber = info.callForwardReason,
            vendorTag = info.callType,
        ).apply { canShowIncomingCallUi = info.canShowIncomingCallUi }

        /**
         * The fourth value is true only for the earpiece route; the last is the active device's
         * name, or null when there is none.
         */
        fun toSoundSettings(audioState: CallAudioState): SoundSettings = SoundSettings(
            audioState.route,
            audioState.routeMask,
            audioState.isMuted,
            audioState.route == android.telecom.CallAudioState.ROUTE_EARPIECE,
            audioState.activeDevice?.name
        )
    }
}
