package net.evvotec.sip.data.model.messaging.xmpp

/** One page of a chat's archive (ips:xmpp:xmam), newest first; [complete] when nothing is older. */
data class HistoryResult(
    val chatJid: String?,
    val messages: List<MessageEntity>,
    val complete: Boolean
)
