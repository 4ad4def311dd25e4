package net.evvotec.sip.domain.model.messaging

/** A message's reactions as the server now counts them. */
class MessageReactionUpdate(
    @JvmField val messageId: String,
    @JvmField val reactions: List<MessageReaction.Reaction>
)
