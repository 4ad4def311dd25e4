/*
 * Offers up to four recent direct chats of the current user, each paired with its contact. Chats
 * are loaded by the user's jid, trimmed, matched to contacts one by one through the use case, and
 * kept only for Active Directory contacts.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase

class ChooserServiceInteractor(
    private val chatRepository: IChatRepository,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    private val contactRepository: IContactRepository
) : IChooserServiceInteractor {
    /**
     * Never errors: any failure yields an empty list, and a failed contact lookup gives a null
     * contact, which the final filter drops.
     */
    override fun getLatestChats(): Single<List<ChatWithContact>> {
        // Chats without a last message sort as timestamp 0, so they come last; six chats, one
        // group and one SMS, leave four, all kept.
        return (chatRepository.loadChat(contactRepository.getCurrentUserDelegate().jid) as Single<List<Chat>>).map { chats ->
            // Keep the four most recent one-to-one chats whose last message is not an SMS
            return@map chats
                .filterNot(Chat::isGroupChat)
                .filter { (it.lastMessage as? Message)?.subType != MessageSubType.SMS }
                .sortedByDescending { it.lastMessage?.timestamp ?: 0L
                }.take(4)
        }.flattenAsObservable { it }
            .flatMapSingle { chat ->
                getSingleContactByJidUseCase
                    .execute(chat.jid)
                    .map { ChatWithContact(chat, emptyList(), it) }
                    .onErrorReturnItem(ChatWithContact(chat, emptyList(), null))
            }
            .toList()
            .map { data -> data.filter { it.contact?.jid?.isNotEmpty() == true && it.contact.type == Contact.Type.ACTIVE_DIRECTORY } }
            .onErrorReturnItem(emptyList())
    }
}
