package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A chat with the contacts of its participants, and the contact a one-to-one chat is with. */
class ChatWithContact @JvmOverloads constructor(
    @JvmField val chat: Chat,
    @JvmField val contacts: List<Contact> = emptyList(),
    @JvmField val contact: Contact? = null,
) {
    constructor(chat: Chat, contact: Contact?) : this(chat, emptyList(), contact)
}
