package net.evvotec.sip.data.model.voicemail

/** The voicemail settings the server returns. */
class FullVoicemailSettings(
    val pin: String?,
    val isForwardingEnabled: Boolean,
    val isNotificationEnabled: Boolean,
    val isTranscriptionEnabled: Boolean,
    val isCustomGreeting: Boolean,
    val notificationAddresses: Array<String>?
)
