package net.evvotec.sip.domain.model.messaging

/** The mute status of one chat. */
data class ChatMuteStatus(val jid: String, val status: MuteStatus) {
    val isMuted: Boolean
        get() = status.isMuted
}
