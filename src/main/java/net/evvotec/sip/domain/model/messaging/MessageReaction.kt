package net.evvotec.sip.domain.model.messaging

/** A reaction set on or taken off a message by [authorJid]. */
class MessageReaction(
    @JvmField val chatJid: String,
    @JvmField val messageId: String,
    @JvmField val authorJid: String?,
    @JvmField val reaction: Reaction,
    @JvmField val operation: Operation
) {
    enum class Operation { SET, UNSET }

    /** One reaction and how many set it; [isCurrentUserReacted] when the user is one of them. */
    class Reaction @JvmOverloads constructor(
        @JvmField val emoji: String,
        @JvmField val count: Int = 1,
        @JvmField val isCurrentUserReacted: Boolean = false
    )
}
