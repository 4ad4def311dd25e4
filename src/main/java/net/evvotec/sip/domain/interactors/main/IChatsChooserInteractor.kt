package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat

/** The chats and contacts a share can be sent to. */
interface IChatsChooserInteractor {

    fun getCurrentUserJid(): String

    /** The chats from the history with their participants' contacts; only active ones if asked. */
    fun getCachedChatsHistory(activeChatsOnly: Boolean): Single<Map<Chat, List<Contact>>>

    /** Contacts one can message (and send attachments to, if asked), the user left out. */
    fun getContactsWithChat(withAttachments: Boolean): Single<List<Contact>>
}
