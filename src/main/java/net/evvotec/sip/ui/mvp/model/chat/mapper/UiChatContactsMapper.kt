package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact

/** Maps a chat's participants to the form the chat screens and notifications name them by. */
class UiChatContactsMapper @Inject constructor() {
    companion object {
        @JvmStatic
        fun mapContacts(contacts: List<Contact>): List<UiChatContact> =
            contacts.map { UiChatContact(it.id, it.jid, it.displayName) }
    }
}
