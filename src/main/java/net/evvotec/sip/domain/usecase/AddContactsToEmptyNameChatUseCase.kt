package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

/**
 * Gives a chat that has no name one made of its participants' names. With no cache given, the
 * participants' contacts are loaded first.
 */
interface AddContactsToEmptyNameChatUseCase {
    operator fun invoke(chat: Chat, contactsCache: IContactsCache?): Single<Chat>
}
