package net.evvotec.sip.domain.model.chatshistory

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat

/** One row of the recent chats list: the chat with the contacts of its last message and of its draft's reply. */
data class ChatHistoryEntity(val chat: Chat) {
    var lastMessageContact: Contact? = null
    var draftContact: Contact? = null
}
