package net.evvotec.sip.domain.model.messaging

/** What the user left typed in a chat: the text, the picked attachments and the message replied to. */
class ChatMessageDraft(
    @JvmField val chatJid: String,
    @JvmField val timestamp: Long,
    @JvmField val text: String?,
    @JvmField val attachments: List<*>,
    @JvmField val replyMessage: Message?,
) {
    val chatId: String get() = chatJid

    /** Nothing typed, picked or replied to. */
    fun isEmpty(): Boolean = text.isNullOrEmpty() && attachments.isEmpty() && replyMessage == null
}
