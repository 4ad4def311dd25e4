package net.evvotec.sip.data.model.messaging.db

/** The newest stored status of one message. */
class RecentMessageStatusesResult(
    @JvmField val messageId: String,
    @JvmField val status: MessageStatus
)
