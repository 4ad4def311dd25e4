package net.evvotec.sip.domain.model.voicemail

/**
 * The user's voicemail settings as the settings screens edit them.
 */
data class VoicemailSettings(
    var pin: String,
    var isForwardingEnabled: Boolean,
    var isNotificationEnabled: Boolean,
    var isTranscriptionEnabled: Boolean,
    var isCustomGreeting: Boolean,
    var notificationAddresses: Array<String>,
    var isPinConfirmed: Boolean,
    /** Whether the account may use transcription; the server's settings name no limit, so it may. */
    val isTranscriptionAllowed: Boolean = true
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoicemailSettings) return false
        return pin == other.pin && isForwardingEnabled == other.isForwardingEnabled &&
            isNotificationEnabled == other.isNotificationEnabled &&
            isTranscriptionEnabled == other.isTranscriptionEnabled &&
            isCustomGreeting == other.isCustomGreeting &&
            notificationAddresses.contentEquals(other.notificationAddresses) &&
            isPinConfirmed == other.isPinConfirmed
    }

    override fun hashCode(): Int = pin.hashCode() * 31 + notificationAddresses.contentHashCode()
}
