package net.evvotec.sip.data.model.voicemail

/** The part of the voicemail settings the update call takes. */
class UpdatableVoicemailSettings(
    val isForwardingEnabled: Boolean,
    val isNotificationEnabled: Boolean,
    val notificationAddresses: Array<String>,
    val isTranscriptionEnabled: Boolean
)
