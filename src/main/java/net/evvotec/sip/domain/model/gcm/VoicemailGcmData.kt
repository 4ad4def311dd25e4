package net.evvotec.sip.domain.model.gcm

/** A new voicemail announced by push; a negative voicemailId means the push names none. */
data class VoicemailGcmData(
    val voicemailId: Long,
    val number: String,
    val callerName: String
)
