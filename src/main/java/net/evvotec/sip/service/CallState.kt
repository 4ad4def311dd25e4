/*
 * Holds one snapshot of a call, built from a Call and then moved between components by Parcel or
 * Java serialization. The secondary constructor copies the Call's fields and cuts the phone number
 * at the first '|'. updateFrom merges a newer snapshot into this one and keeps this call's
 * identity fields. getContactLabel and getDisplayName pick the best available name from
 * contactName, alternateName (only for vendorTag "hg"), remoteName and the formatted number.
 * compareTo orders snapshots by callId alone.
 */
package net.evvotec.sip.service

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.necam.mobileuc.R
import java.io.Serializable
import net.evvotec.sip.sip.Call
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * As a data class, equals, hashCode and copy cover only the constructor parameters, so
 * canShowIncomingCallUi and errorCode are not part of them.
 */
data class CallState(
    val callId: Int,
    val isOutgoing: Boolean,
    val sipCallId: String?,
    val ciscoGuid: String? = null,
    val address: String?,
    val phoneNumber: String?,
    val state: Int,
    val isCallInConference: Boolean = false,
    val answerState: AnswerState,
    val isEstablished: Boolean,
    val startTime: Long,
    val endTime: Long,
    val remoteName: String?,
    val callee: String?,
    var contactName: String?,
    var nickname: String?,
    val isEncrypted: Boolean = false,
    val diversionName: String?,
    val diversionNumber: String?,
    val vendorTag: String?,
    val vendorCallId: String? = null,
    val alternateName: String? = null,
) : Parcelable, Serializable, Comparable<CallState> {

    var canShowIncomingCallUi: Boolean = false

    var errorCode: Int = 0

    /**
     * Computed once, on first access, from phoneNumber; because phoneNumber is a val the cached
     * value cannot go stale.
     */
    val formattedPhoneNumber by lazy {
        PhoneUtils.formatPhoneNumber(phoneNumber)
    }

    /**
     * Only the constructor values travel; canShowIncomingCallUi and errorCode read back as their
     * defaults.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the positional reads in CREATOR.createFromParcel field for
        // field. Booleans travel as 0/1 ints and answerState travels by its enum name.
        dest.writeInt(callId)
        dest.writeInt(if (isOutgoing) 1 else 0)
        dest.writeString(sipCallId)
        dest.writeString(ciscoGuid)
        dest.writeString(address)
        dest.writeString(phoneNumber)
        dest.writeInt(state)
        dest.writeInt(if (isCallInConference) 1 else 0)
        dest.writeString(answerState.name)
        dest.writeInt(if (isEstablished) 1 else 0)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeString(remoteName)
        dest.writeString(callee)
        dest.writeString(contactName)
        dest.writeString(nickname)
        dest.writeInt(if (isEncrypted) 1 else 0)
        dest.writeString(diversionName)
        dest.writeString(diversionNumber)
        dest.writeString(vendorTag)
        dest.writeString(vendorCallId)
        dest.writeString(alternateName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallState> {
            // Reads in exactly the order writeToParcel wrote. AnswerState.valueOf with !! throws
            // if the stored name is null or is no longer an enum constant.
            override fun createFromParcel(source: Parcel) = CallState(
                source.readInt(), source.readInt() != 0, source.readString(), source.readString(),
                source.readString(), source.readString(), source.readInt(), source.readInt() != 0,
                AnswerState.valueOf(source.readString()!!), source.readInt() != 0, source.readLong(),
                source.readLong(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readInt() != 0, source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CallState>(size)
        }

        /**
         * Used by toString to turn state codes into names; any code not listed, for example 2,
         * gives "CALL_NONE".
         */
        fun stateName(state: Int) : String {
            return when (state) {
                1 -> "CALL_ENDED"
                3 -> "CALL_INCOMING"
                4 -> "CALL_OUTGOING"
                5 -> "CALL_ON_HOLD"
                0 -> "CALL_ACTIVE"
                else -> "CALL_NONE"
            }
        }
    }

    /**
     * The phone number is kept up to the first '|' only when that character is past index 0:
     * "1234|x" becomes "1234", while "|x" and "1234" stay as they are. answerState starts at
     * NOT_ANSWERING, and contactName and nickname start as null.
     */
    constructor(call: Call) : this(
        callId = call.callId,
        isOutgoing = call.isOutgoing,
        sipCallId = call.sipCallId,
        ciscoGuid = call.ciscoGuid,
        address = call.address,
        phoneNumber = call.phoneNumber?.let { phoneNumber ->
            phoneNumber.indexOf('|').takeIf { index -> index > 0 }?.let { index ->
                phoneNumber.substring(0, index)
            } ?: phoneNumber
        },
        state = call.state,
        isCallInConference = call.isCallInConference,
        answerState = AnswerState.NOT_ANSWERING,
        isEstablished = call.isEstablished,
        startTime = call.startTime,
        endTime = call.endTime,
        remoteName = call.remoteName,
        callee = call.callee,
        contactName = null,
        nickname = null,
        isEncrypted = call.isEncrypted,
        diversionName = call.diversionInfo?.name,
        diversionNumber = call.diversionInfo?.number,
        vendorTag = call.vendorTag,
        vendorCallId = call.vendorCallId,
        alternateName = call.alternateName
    )

    /**
     * The result keeps this snapshot's callId, sipCallId, ciscoGuid, answerState, isEstablished
     * and diversion fields, and takes everything else from other. Because it is a new instance,
     * canShowIncomingCallUi and errorCode return to their defaults.
     */
    fun updateFrom(other: CallState) =
        CallState(
            callId = callId,
            isOutgoing = other.isOutgoing,
            address = other.address,
            phoneNumber = other.phoneNumber,
            state = other.state,
            isCallInConference = other.isCallInConference,
            answerState = answerState,
            isEstablished = isEstablished,
            startTime = other.startTime,
            endTime = other.endTime,
            remoteName = other.remoteName,
            callee = other.callee,
            contactName = other.contactName,
            nickname = other.nickname,
            isEncrypted = other.isEncrypted,
            diversionName = diversionName,
            diversionNumber = diversionNumber,
            vendorTag = other.vendorTag,
            vendorCallId = other.vendorCallId,
            alternateName = other.alternateName,
            sipCallId = sipCallId,
            ciscoGuid = ciscoGuid,
        )

    /**
     * A label is built only when the formatted number is valid. The contact-name branch passes
     * (name, number) to label_contact_with_cname, while the other two branches pass (number,
     * name).
     */
    fun getContactLabel(context: Context): String {
        if (PhoneUtils.isValidPhoneNumber(formattedPhoneNumber)) {
            if (!contactName.isNullOrEmpty()) { // use contact name
                val contactNameWithNumber = context.getString(R.string.label_contact_with_cname, contactName, formattedPhoneNumber)
                return contactNameWithNumber
            } else if (
                vendorTag == "hg" &&
                !alternateName.isNullOrEmpty()
            ) { // use alternate name for the "hg" vendor tag, if available
                return context.getString(
                    R.string.label_contact_with_cname,
                    formattedPhoneNumber,
                    alternateName?.replace(TextUtil.DOUBLE_QUOTES, "")
                )
            } else if (!remoteName.isNullOrEmpty()) { // fall back on sip peer name
                return context.getString(R.string.label_contact_with_cname, formattedPhoneNumber, remoteName)
            }
        } // fall back on display name
        // This is reached when the number is invalid or when no contact, alternate or remote name
        // is present.
        return getDisplayName(context)
    }

    /**
     * Two snapshots with the same callId compare as 0 even when equals finds them different.
     */
    override fun compareTo(other: CallState) = callId.compareTo(other.callId)

    /**
     * The first non-empty value wins: contactName, then alternateName when vendorTag is "hg", then
     * remoteName, then a valid formatted number, then the unknown-contact string. For example,
     * contactName "" with vendorTag "hg" and alternateName "A" gives "A". With a null context and
     * nothing else set, the result is "".
     */
    fun getDisplayName(context: Context?): String {
        val displayFullName =
            contactName.takeIf { !contactName.isNullOrEmpty() }
                ?: vendorTag.takeIf { vendorTag == "hg" && !alternateName.isNullOrEmpty() }
                    ?.let { alternateName }
                ?: remoteName?.takeIf { it.isNotEmpty() }
                ?: formattedPhoneNumber.takeIf { PhoneUtils.isValidPhoneNumber(it) }
                ?: context?.getString(R.string.label_unknown_contact)
                ?: ""

        return displayFullName
    }

    /**
     * The output leaves out phone numbers and names, and errorCode is printed after a space.
     */
    override fun toString(): String {
        return "callId:$callId, " +
                "sipCallId:$sipCallId, " +
                "ciscoGuid:$ciscoGuid, " +
                "address:$address, " +
                "callee:$callee, " +
                "state:${stateName(state)}, " +
                "isCallInConference:$isCallInConference, " +
                "canShowIncomingCallUi:$canShowIncomingCallUi, " +
                "errorCode: $errorCode"
    }

}
