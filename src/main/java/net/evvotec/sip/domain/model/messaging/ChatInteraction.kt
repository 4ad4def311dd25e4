package net.evvotec.sip.domain.model.messaging

/**
 * What a chat partner is doing in a chat (typing, paused...), or Unavailable when the messaging
 * connection is gone.
 */
sealed class ChatInteraction {

    enum class Status {
        ACTIVE,
        TYPING,
        TYPING_PAUSED,
        INACTIVE
    }

    /** [jid] is who acts, [chatJid] the chat it happens in. */
    data class Value(@JvmField val jid: String, @JvmField val chatJid: String, @JvmField val status: Status) : ChatInteraction()

    object Unavailable : ChatInteraction()
}
