package net.evvotec.sip.ui.mvp.model.chat

/**
 * A chat row that shows a sent or received file (item type 6).
 */
class ChatAttachmentItem(
    id: String?,
    val incoming: Boolean,
    val attachment: Attachment,
    val reactions: List<Any> = emptyList()
) : ChatItem(id) {
    override fun itemType(): Int = 6
    override fun isIncoming(): Boolean = incoming
}
