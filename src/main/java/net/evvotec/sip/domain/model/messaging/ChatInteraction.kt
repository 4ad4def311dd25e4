package net.evvotec.sip.domain.model.messaging

/**
 * What a chat partner is doing in a chat (typing, paused...), or Unavailable when the messaging
 * connection is gone.
 */
sealed class ChatInteraction {

    /** Declared in the order the gateways map by ordinal (0 INACTIVE, 1 ACTIVE, 2 COMPOSING, 3 PAUSED). */
    enum class Status {
        INACTIVE,
        ACTIVE,
        TYPING,
        TYPING_PAUSED
    }

    /** [jid] is who acts, [chatJid] the chat it happens in. */
    data class Value(@JvmField val jid: String, @JvmField val chatJid: String, @JvmField val status: Status) : ChatInteraction()

    object Unavailable : ChatInteraction()
}
