package net.evvotec.sip.domain.model.voicemail

/**
 * The voicemail box's counters: how many voicemails are unread and how full the box is.
 */
data class VoicemailsServiceInfo(
    val unreadCount: Int,
    val usage: Int
)
