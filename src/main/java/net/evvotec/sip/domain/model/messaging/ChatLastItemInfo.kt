package net.evvotec.sip.domain.model.messaging

/** A chat's last item, up to which the chat is marked read or unread. */
data class ChatLastItemInfo(
    val chatJid: String,
    val lastItemId: String,
    val lastItemTime: Long,
    val lastItemSender: String?,
    val chatMode: ChatMode
)
