/*
 * Holds the identity and state of one call: its ids, address, names, timing, forwarding and hg
 * fields. It can be rebuilt from a JSON string through fromJson. state is paired with a private
 * extra state to tell whether a ringing call is pending answer, answered elsewhere or held
 * remotely. describe gives a short log line, and toString gives a full dump that shows state as a
 * Connection.stateToString name.
 */
package net.evvotec.sip.domain.model.call

import android.graphics.Bitmap
import android.telecom.Connection
import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable
import net.evvotec.sip.utils.extensions.getStringOrNull
import net.evvotec.sipdata.utils.log.ILogger
import org.json.JSONObject

/**
 * Only constructor parameters take part in the generated equals, hashCode and copy. Body
 * properties such as callerAvatar, isInConference and the private extra state are left out, so two
 * instances that differ only there compare equal.
 */
@StabilityInferred(parameters = 0)
data class CallInfo(
    var state: Int,
    var id: Int,
    val isIncoming: Boolean,
    var sipCallId: String?,
    var ciscoGuid: String?,
    var address: String,
    val dtmfCode: String?,
    var callerName: String?,
    var calleeName: String?,
    var callee: String?,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var canShowIncomingCallUi: Boolean = false,
    val isCallerVerified: Boolean = false,
    var callForwardDisplayName: String? = null,
    var callForwardReason: String? = null,
    val callType: String? = null,
    val hgName: String? = null,
    val hgClientName: String? = null,
) : Serializable {

    val isOutgoing = !isIncoming

    var isPrimaryConferenceCall: Boolean = false

    var callerAvatar: Bitmap? = null

    private var mErrorCode = 0
    var isInConference: Boolean = false

    /**
     * Starts at -1, which is neither HOLDING nor ACTIVE. With that value a RINGING call counts as
     * pending answer, and as neither answered elsewhere nor held remotely.
     */
    private var mExtraState = -1
    val isAnsweredElsewhere: Boolean
        get() {
            return this.isCallAnsweredElsewhere(state, mExtraState)
        }
    val isPendingAnswer: Boolean
        get() {
            return this.isCallPendingAnswer(state, mExtraState)
        }
    val isOnHoldRemote: Boolean
        get() {
            return this.isCallOnHeldRemotely(state, mExtraState)
        }

    /**
     * The three ringing checks split on the extra state: HOLDING means answered elsewhere, ACTIVE
     * means held remotely, and anything else means pending. A ringing call falls into exactly one,
     * and a non-ringing state makes all three false.
     */
    private fun isCallPendingAnswer(callState: Int, extraState: Int): Boolean {
        return callState == Connection.STATE_RINGING &&
                extraState != Connection.STATE_HOLDING &&
                extraState != Connection.STATE_ACTIVE
    }

    private fun isCallOnHeldRemotely(callState: Int, extraState: Int): Boolean {
        return callState == Connection.STATE_RINGING &&
                extraState == Connection.STATE_ACTIVE
    }

    private fun isCallAnsweredElsewhere(callState: Int, extraState: Int): Boolean {
        return callState == Connection.STATE_RINGING &&
                extraState == Connection.STATE_HOLDING
    }

    /**
     * Compact quoted log form: id, both call ids, direction, address and state name. Names, DTMF
     * and timing are left out.
     */
    fun describe(): String {
        val s = Connection.stateToString(state)
        return "CallInfo[id=\"$id\", sipCallId=\"$sipCallId\", isIncoming=\"$isIncoming\", ciscoGuid=\"$ciscoGuid\", address=\"$address\", state=\"$s\"]"
    }

    /**
     * Replaces the generated toString so that state shows as a name and the private extra state
     * and error code are included.
     */
    override fun toString(): String {
        val s = Connection.stateToString(state)
        return ("CallInfo("
                + "state=" + s
                + ", id=" + id
                + ", isIncoming=" + isIncoming
                + ", sipCallId=" + sipCallId
                + ", ciscoGuid=" + ciscoGuid
                + ", address='" + address + '\''
                + ", dtmfCode=" + dtmfCode
                + ", callerName=" + callerName
                + ", callee=" + callee
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", canShowIncomingCallUi=" + canShowIncomingCallUi
                + ", isCallerVerified=" + isCallerVerified
                + ", callForwardDisplayName=" + callForwardDisplayName
                + ", callForwardReason=" + callForwardReason
                + ", callType=" + callType
                + ", hgName=" + hgName
                + ", hgClientName=" + hgClientName
                + ", mExtraState=" + mExtraState
                + ", mErrorCode=" + mErrorCode
                + ", mIsPrimaryConferenceCall=" + isPrimaryConferenceCall
                + ", isOutgoing=" + isOutgoing
                + ')')
    }

    companion object {
        /**
         * Returns null instead of throwing. state, id, isIncoming and address are read with
         * throwing getters, so a missing one, like a malformed string, lands in the catch.
         */
        fun fromJson(json: String?, logger: ILogger): CallInfo? {
            var data: CallInfo? = null
            try {
                val jsonObject = JSONObject(json)
                val intState = jsonObject.getInt("state")
                val intId = jsonObject.getInt("id")
                val sipCallId = jsonObject.getStringOrNull("sipCallId")
                val isIncoming = jsonObject.getBoolean("isIncoming")
                val ciscoGuid = jsonObject.getStringOrNull("ciscoGuid")
                val address = jsonObject.getString("address")
                // optString gives an empty string rather than null for an absent key, so these
                // fields and callType and the hg names come back non-null. optBoolean gives false.
                val dtmfCode = jsonObject.optString("dtmfCode")
                val callerName = jsonObject.optString("callerName")
                val callee = jsonObject.optString("callee")
                val isCallerVerified = jsonObject.optBoolean("verified_caller")
                // The forwarding fields are read only when their key exists, so an absent key
                // stays null.
                val callForwardDisplayName =
                    if (jsonObject.has("call_forward_display_name")) jsonObject.getString("call_forward_display_name")
                    else null
                val callForwardReason =
                    if (jsonObject.has("call_forward_reason")) jsonObject.optString("call_forward_reason")
                    else null
                val callType = jsonObject.optString("call_type")
                val hgName = jsonObject.optString("hg_name")
                val hgClientName = jsonObject.optString("hg_client_name")

                // calleeName is set to null, and startTime, endTime and canShowIncomingCallUi keep
                // their defaults of 0, 0 and false.
                data = CallInfo(
                    state = intState,
                    id = intId,
                    sipCallId = sipCallId,
                    isIncoming = isIncoming,
                    ciscoGuid = ciscoGuid,
                    address = address,
                    dtmfCode = dtmfCode,
                    callerName = callerName,
                    calleeName = null,
                    callee = callee,
                    isCallerVerified = isCallerVerified,
                    callForwardDisplayName = callForwardDisplayName,
                    callForwardReason = callForwardReason,
                    callType = callType,
                    hgName = hgName,
                    hgClientName = hgClientName
                )
                return data
            } catch (e: Exception) {
                logger.error(e, null)
            }

            // Reached only after an exception. data is still null here, because it is assigned
            // just before the return inside try.
            return data
        }
    }
}
