package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItem
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageItem
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem

/**
 * Maps chat history to the chat screen's rows, and a row to the quote a reply shows. Incoming rows
 * carry their sender's name; a message's timestamp is its history position.
 */
class ChatItemsMapper @Inject constructor(val messageStatusMapper: MessageStatusMapper) {

    private val attachmentsMapper = AttachmentsMapper()

    fun mapHistory(messages: List<Message>, contactsCache: IContactsCache, userJid: String?): List<ChatItem> =
        messages.map { mapMessage(it, userJid, contactsCache) }

    fun mapMessage(message: Message, userJid: String?, contactsCache: IContactsCache): ChatItem {
        val incoming = message.isIncoming && message.senderJid != userJid
        val senderName = if (incoming) {
            listOfNotNull(message.senderFirstName, message.senderLastName).joinToString(" ").trim()
                .ifEmpty { contactsCache.getContactById(message.senderJid)?.displayName }
        } else {
            null
        }
        // A message with a file shows as a file row, which opens or saves it.
        message.attachment?.let { return ChatAttachmentItem(message.id, incoming, attachmentsMapper.mapAttachment(it)).also { item -> item.position = message.timestamp; item.deleted = message.isDeleted } }
        return ChatMessageItem(
            message.id, incoming, message.body, senderName, message.reactions,
            senderJid = message.senderJid, unread = incoming && message.isUnread, reply = message.reply
        ).also { it.position = message.timestamp; it.deleted = message.isDeleted }
    }

    /** Null for a row with no message id or no text to quote. */
    fun mapReply(chatItem: ChatItem, contact: Contact?, userJid: String?): ReplyItem? {
        val id = chatItem.id ?: return null
        if (chatItem.text.isNullOrEmpty()) return null
        val senderId = if (chatItem.isIncoming()) contact?.jid ?: chatItem.senderId() else userJid
        return ReplyItem(id, senderId, chatItem.text, chatItem.isIncoming(), -1)
    }
}
