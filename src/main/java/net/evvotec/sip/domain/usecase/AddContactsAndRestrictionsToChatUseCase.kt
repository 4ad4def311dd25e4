package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact

/**
 * A chat with the contacts of its participants and the restrictions they put on it.
 */
interface AddContactsAndRestrictionsToChatUseCase {
    /** The chat with the contacts of [participants]. */
    fun execute(chat: Chat, participants: Collection<String>): Single<ChatWithContact>

    /** The contacts of the chat's participants. */
    fun getInfo(chat: Chat): Single<List<Contact>>
}
