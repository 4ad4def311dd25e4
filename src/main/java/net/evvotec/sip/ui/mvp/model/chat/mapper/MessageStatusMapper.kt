package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.ui.mvp.model.chat.MessageStatusItem

/**
 * Maps delivery statuses to what the chat rows show. Only a one-to-one chat shows that a message
 * was read: in a group, a message read by one member shows as sent.
 */
class MessageStatusMapper @Inject constructor() {

    fun mapStatus(status: MessageStatus): MessageStatus = status

    fun map(update: MessageStatusUpdate, isSingle: Boolean): MessageStatusItem {
        val status = if (!isSingle && update.status == MessageStatus.DISPLAYED) MessageStatus.SENT else mapStatus(update.status)
        return MessageStatusItem(status, update.messageId, update.timestamp, update.incoming, update.exception)
    }
}
