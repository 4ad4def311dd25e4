package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.data.model.messaging.db.ChatSubType

/**
 * One row of the chat screen. itemType() tells the row kind: 1 is a text message, 6 an
 * attachment.
 */
abstract class ChatItem(val id: String?) {
    abstract fun itemType(): Int
    open fun subType(): ChatMessageSubType = ChatMessageSubType.NORMAL
    open fun isIncoming(): Boolean = false
    open fun isUnread(): Boolean = false
    open fun chatSubType(): ChatSubType? = null
}
