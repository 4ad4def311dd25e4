package net.evvotec.sip.data.model.messaging.xmpp

/** A chat partner's typing state; the order is the one the gateways map by ordinal. */
enum class ChatState {
    ACTIVE,
    COMPOSING,
    PAUSED,
    INACTIVE
}
