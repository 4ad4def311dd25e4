/*
 * Wraps a fixed chat and the contact supplied at call time into a ChatWithContact, as the map step
 * after a contact lookup.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact

class ChatWithContactCreator(private val chat: Chat) : (Contact) -> ChatWithContact {
    override operator fun invoke(contact: Contact): ChatWithContact {
        return ChatWithContact(chat = chat, contact = contact)
    }
}
