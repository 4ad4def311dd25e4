package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.data.model.messaging.db.ChatSubType

/**
 * One row of the chat screen. itemType() tells the row kind: 1 is a text message, 6 an
 * attachment.
 */
abstract class ChatItem(val id: String?) {
    /** The message's place in the chat history, as read markers count it; -1 while unknown. */
    var position: Long = -1L
    /** A deleted message: its row leaves the list. */
    var deleted = false
    open val text: CharSequence? get() = null
    abstract fun itemType(): Int
    open fun senderId(): String? = null
    open fun subType(): ChatMessageSubType = ChatMessageSubType.NORMAL
    open fun isIncoming(): Boolean = false
    open fun isUnread(): Boolean = false
    open fun chatSubType(): ChatSubType? = null
}
