package net.evvotec.sip.domain.model.messaging

/** A stored [message] changed; [type] says what changed in it. */
class UpdateMessageEvent(@JvmField val message: Message, @JvmField val type: UpdateMessageType) {

    enum class UpdateMessageType {
        SIMPLE,
        REACTIONS,
        MESSAGE_STATUS
    }
}
