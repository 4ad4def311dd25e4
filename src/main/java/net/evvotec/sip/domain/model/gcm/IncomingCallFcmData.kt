package net.evvotec.sip.domain.model.gcm

/** An incoming call announced by push, before the SIP INVITE arrives. */
data class IncomingCallFcmData(
    val callId: String?,
    val callerNumber: String?,
    val callerName: String?,
    val callee: String?,
    val conferenceId: String?,
    val queueName: String?,
    val queueNumber: String?,
    val transferredFrom: String?,
    val callType: String?,
    val pushId: String?,
    val sentTime: Long
)
