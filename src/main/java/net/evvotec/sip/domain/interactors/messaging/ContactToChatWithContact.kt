/*
 * Wraps each looked-up contact with the chat fixed at construction into a ChatWithContact, as the
 * mapping step in ChatRecentMapper.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact

internal class ContactToChatWithContact(private val chat: Chat) : (Contact) -> ChatWithContact {
    override fun invoke(contact: Contact): ChatWithContact {
        return ChatWithContact(chat, contact)
    }
}
