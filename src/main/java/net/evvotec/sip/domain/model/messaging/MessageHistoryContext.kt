package net.evvotec.sip.domain.model.messaging

/** A message with the pages of history before and after it, and its chat. */
class MessageHistoryContext(
    @JvmField val message: Message,
    @JvmField val before: MessageHistoryResult,
    @JvmField val after: MessageHistoryResult,
    @JvmField val chatInfo: Chat?
)
