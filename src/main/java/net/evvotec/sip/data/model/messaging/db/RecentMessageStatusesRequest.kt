package net.evvotec.sip.data.model.messaging.db

/** Asks for the newest status of a chat's message. */
class RecentMessageStatusesRequest(
    @JvmField val jid: String,
    @JvmField val serverMessageId: String
)
