/*
 * Builds a ChatWithContact in three steps. It loads the contacts of the given participants, and
 * for a one-to-one chat it also looks up the partner's own contact by the chat jid. It then passes
 * the result to the restrictions use case, which adds restrictions based on those contacts.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.AddContactsAndRestrictionsToChatUseCase
import net.evvotec.sip.domain.usecase.ApplyParticipantRestrictionsToChatUseCase
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase

@UserScope
class AddContactsAndRestrictionsToChatUseCaseImpl(
    private val contactRepository: IContactRepository,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    private val applyParticipantRestrictionsUseCase: ApplyParticipantRestrictionsToChatUseCase
) : AddContactsAndRestrictionsToChatUseCase {

    /** A one-to-one chat also gets the contact it is with; a failed lookup leaves it without. */
    override fun execute(chat: Chat, participants: Collection<String>): Single<ChatWithContact> =
        contactRepository.getContactByJids(participants).flatMap { contacts ->
            val withContacts = if (chat.isGroup()) {
                // A group chat has no single partner, so only the participant contacts are
                // attached.
                Single.just(ChatWithContact(chat, contacts))
            } else {
                getSingleContactByJidUseCase(chat.jid)
                    .map { ChatWithContact(chat, contacts, it) }
                    .onErrorReturnItem(ChatWithContact(chat, contacts))
            }
            // Restrictions are applied last, so they see the participant contacts and, for a
            // one-to-one chat, the partner contact too.
            withContacts.flatMap { applyParticipantRestrictionsUseCase.execute(it, contacts) }
        }

    /**
     * Uses the chat's own participants, while execute takes an explicit collection.
     */
    override fun getInfo(chat: Chat): Single<List<Contact>> = contactRepository.getContactByJids(chat.participants)
}
