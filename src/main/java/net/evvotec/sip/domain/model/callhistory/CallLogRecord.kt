package net.evvotec.sip.domain.model.callhistory

/**
 * One call of the call history. [direction] is 1 for outgoing, 2 for incoming (missed), 3 for
 * cancelled; [date] and [duration] are in milliseconds. Hunt group calls
 * ([featureCallType] "hg") carry the group's name, status and who answered.
 */
data class CallLogRecord(
    val callId: String,
    val date: Long,
    val duration: Long,
    val direction: Int,
    val contactId: String?,
    val contactName: String,
    val phoneNumber: String,
    val reason: CallLogRecordReason,
    val featureCallType: String,
    val callIdentity: String,
    val hgName: String,
    val hgStatus: String?,
    val hgAnsweredBy: String?,
    val hgClientName: String,
    val hgAnsweredId: Int
) : java.io.Serializable {
    val isHuntGroupCall: Boolean
        get() = featureCallType == "hg"

    /** The caller ID group the call was made under; empty when none. */
    val callerIdGroup: String
        get() = callIdentity
}
