package net.evvotec.sip.data.model.messaging.db

/** One reaction on a message, as stored in reactions. */
class ReactionEntry(
    @JvmField val messageId: String,
    @JvmField val reactionId: String,
    @JvmField val isCurrentUserReacted: Boolean,
    @JvmField val counter: Int,
    @JvmField val order: Int
)
