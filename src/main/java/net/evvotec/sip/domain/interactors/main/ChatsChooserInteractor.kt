/*
 * Builds the data for a chat chooser: a map from cached chats to their resolved participant
 * contacts, and a list of contacts that pass messaging filters. getCachedChatsHistory chains
 * RxJava Singles that load chats, attach drafts, drop unwanted chats, fill in missing last-message
 * statuses and then resolve participants. getContactsWithChat builds a filter list and takes the
 * first emission of the filtered contact stream. Both methods rely on the current user or tenant
 * JID from the contact repository's current user delegate.
 */
package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.CompositeContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactAttachmentsAvailableFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMessagingAvailableFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.NoCurrentUserFilter
import net.evvotec.sip.domain.model.contact.newcontact.isValidContact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.isActive
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.GetAllChatMessageDraftsUseCase
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.utils.extensions.asSafeOptional
import net.evvotec.sip.utils.messaging.DraftUtils
import net.evvotec.sip.utils.messaging.JidUtils

class ChatsChooserInteractor constructor(
    private val contactRepository: IContactRepository,
    private val chatRepository: IChatRepository,
    private val filterFactory: ContactsFilterFactory,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    private val getAllChatMessageDraftsUseCase: GetAllChatMessageDraftsUseCase
) : IChatsChooserInteractor {
    override fun getCurrentUserJid(): String =
        contactRepository.getCurrentUserDelegate().getCurrentUserJid()

    /**
     * Drafts are set on the Chat objects in place through onEach, so the same instances carry
     * draft and later messageStatus down the whole chain.
     */
    override fun getCachedChatsHistory(activeChatsOnly: Boolean): Single<Map<Chat, List<Contact>>> =
        (chatRepository.getChatMode(contactRepository.getCurrentUserDelegate().getCurrentUserOrTenantJid()) as Single<List<Chat>>).flatMap { chats ->
            getAllChatMessageDraftsUseCase()
                .map { drafts -> chats.onEach { chat -> chat.draft = DraftUtils.getDraft(chat.jid, drafts) } }
        }.map { list ->
            val currentUserOrTenantJid = contactRepository.getCurrentUserDelegate().getCurrentUserOrTenantJid()
            // If the current user or tenant JID is not valid, an empty list passes on and the
            // final result is an empty map.
            if (JidUtils.isValidJid(currentUserOrTenantJid))
                list.filter {
                    // Example: with activeChatsOnly true, a chat that has a draft but no stanza is
                    // kept only if isActive() also holds; the user's own chat is always dropped.
                    it.jid != currentUserOrTenantJid
                            && (it.stanza != null || it.draft != null)
                            && (!activeChatsOnly || it.isActive())
                }
            else emptyList()
        }.flatMap { chats ->
            Observable.fromIterable(chats)
                .flatMapSingle { chat ->
                    // Load the status of the last message only when it is not known yet
                    chat.stanza.let {
                        // The status is looked up by the stanza's timestamp and id plus the chat
                        // JID and stored on the chat itself; chats that already have a status or
                        // lack a stanza pass through unchanged.
                        if (chat.messageStatus == null && it != null) (chatRepository.loadMessageStatuses(
                            it.timestamp,
                            it.id,
                            chat.jid
                        ) as Single<MessageStatus>).map { chatMessageStatus ->
                            chat.apply { messageStatus = chatMessageStatus }
                        } else Single.just(chat)
                    }
                }.toList()
        }.flatMap { chats ->
            Observable.fromIterable(chats)
                .flatMapSingle { chat ->
                    Observable.fromIterable(chat.participants)
                        .flatMapSingle { getSingleContactByJidUseCase(it).asSafeOptional() }
                        .toList()
                        .map {
                            // Lookups that give an empty Optional are dropped here, so the list
                            // holds only participants that resolved to a contact.
                            it.mapNotNull { contact -> contact.getOrNull() }
                        }.map { list ->
                            when {
                                // Group and channel chats are kept with whatever contacts
                                // resolved, even when none did.
                                chat.isGroup() -> Optional.of(Pair(chat, list))
                                chat.isChannel() -> Optional.of(Pair(chat, list))
                                // Other chats are kept only when exactly two contacts were resolved
                                list.size == 2 && (!activeChatsOnly || list.all { it.isValidContact() }) -> Optional.of(Pair(chat, list))
                                else -> Optional.empty()
                            }
                        }
                }.toList().map { chatsMapper ->
                    chatsMapper.mapNotNull { it.getOrNull() }.associate { chatContactsPair -> chatContactsPair }
                }
        }

    /**
     * The JID emitted by the delegate feeds NoCurrentUserFilter, so the result leaves out the
     * current user or tenant.
     */
    override fun getContactsWithChat(withAttachments: Boolean): Single<List<Contact>> =
        contactRepository.getCurrentUserDelegate().observeCurrentUserOrTenantJid().flatMap { currentUserJid ->
            val filters = buildList<IContactsFilter> {
                add(ContactMessagingAvailableFilter())
                // The attachment filter is added only on request; the messaging filter and the
                // current user filter are always present.
                if (withAttachments) add(ContactAttachmentsAvailableFilter())
                add(NoCurrentUserFilter(currentUserJid))
            }
            // firstOrError turns the contact stream into a Single holding its first emitted list,
            // and it fails if the stream completes without emitting.
            contactRepository.observeContacts(CompositeContactsFilter(filters)).firstOrError()
        }
}
