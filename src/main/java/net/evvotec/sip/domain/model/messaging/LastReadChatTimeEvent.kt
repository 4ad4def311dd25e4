package net.evvotec.sip.domain.model.messaging

/** The user's last read time of chat [jid] moved to [lastReadTime] (ms). */
class LastReadChatTimeEvent(@JvmField val jid: String, @JvmField val lastReadTime: Long)
