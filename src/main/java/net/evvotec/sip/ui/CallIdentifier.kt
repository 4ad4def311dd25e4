package net.evvotec.sip.ui

/**
 * A call the call screen is answering, known by its call id and, when it has one, its SIP call id.
 */
data class CallIdentifier(val callId: Int, val sipCallId: String?) {

    /** The same call: the call ids are equal, or both have the same SIP call id. */
    fun matches(callId: Int, sipCallId: String?): Boolean =
        this.callId == callId || (sipCallId != null && this.sipCallId == sipCallId)
}
