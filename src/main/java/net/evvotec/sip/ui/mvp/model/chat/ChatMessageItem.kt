package net.evvotec.sip.ui.mvp.model.chat

/**
 * A chat row that shows a text message (item type 1).
 */
class ChatMessageItem(
    id: String?,
    val incoming: Boolean,
    override val text: CharSequence?,
    val senderName: String?,
    val reactions: List<Any> = emptyList(),
    private val messageSubType: ChatMessageSubType = ChatMessageSubType.NORMAL,
    private val senderJid: String? = null,
    private val unread: Boolean = false,
    /** The message this one replies to, shown as its quote. */
    val reply: net.evvotec.sip.domain.model.messaging.MessageReply? = null
) : ChatItem(id) {
    override fun senderId(): String? = senderJid
    override fun isUnread(): Boolean = unread
    override fun itemType(): Int = 1
    override fun subType(): ChatMessageSubType = messageSubType
    override fun isIncoming(): Boolean = incoming
}
