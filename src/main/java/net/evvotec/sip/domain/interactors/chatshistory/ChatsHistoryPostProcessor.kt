/*
 * Post-processes chat-list data. It fills in missing last-message statuses with one batch lookup,
 * narrows recent chats to the ones the list shows, and attaches sender contacts to history
 * entities from a contacts cache the caller supplies. The status and contact steps change the
 * chats or entities they receive and return those same objects, so callers see the updates on
 * their originals.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryEntity
import net.evvotec.sip.domain.model.chatshistory.RecentChat
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.AddContactsToEmptyNameChatUseCase
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@UserScope
class ChatsHistoryPostProcessor(
    private val chatRepository: IChatRepository,
    private val contactRepository: IContactRepository,
    private val contactsCacheProvider: IContactsCacheProvider,
    private val recentActivitiesFactory: RecentActivitiesFactory,
    private val addContactsToEmptyNameChatUseCase: AddContactsToEmptyNameChatUseCase,
) {
    private val logger = lazyLogger(this, AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    fun setLastMessageStatusIfNeeded(chats: Collection<Chat>): Single<Collection<Chat>> {
        // Only chats that have a last message but no known status yet need a lookup
        val chatsWithoutMessageStatus = chats.filterTo(ArrayList()) { chat ->
            chat.lastMessage != null && chat.messageStatus == null
        }
        // When no chat needs a status, the input is returned at once and the repository is not
        // called.
        return if (chatsWithoutMessageStatus.isNotEmpty()) {
            (chatRepository.getRecentMessageStatuses(chatsWithoutMessageStatus) as Single<Map<String, MessageStatus>>).map { statusesMap ->
                chatsWithoutMessageStatus.forEach { chat ->
                    if (statusesMap.containsKey(chat.jid)) {
                        // Chats missing from the map keep a null status: if A and B both lack one
                        // and the map holds only A, only A changes.
                        chat.messageStatus = statusesMap[chat.jid]
                    }
                }
                // Emits the whole input, including chats that already had a status; the filtered
                // list holds the same chat references, so the updates above show here.
                return@map chats
            }
        } else {
            Single.just(chats)
        }
    }

    /** The chats the list shows: not hidden, not the user's own, with a last message or a draft. */
    fun filterChats(chats: List<RecentChat>): List<Chat> {
        val currentUserJid = contactRepository.getCurrentUserDelegate().getCurrentUserOrTenantJid()
        return chats.map { it.chatItem }
            .filter { it.isVisible && it.jid != currentUserJid && (it.lastMessage != null || it.draft != null) }
    }

    fun addContactsToChat(chat: Chat, contactsCache: IContactsCache): Single<Chat> =
        addContactsToEmptyNameChatUseCase(chat, contactsCache)

    /**
     * A missing last message, or one that is not a Message, gives the lookup a null sender jid;
     * the entity is changed in place and returned.
     */
    fun addLastMessageContacts(entity: ChatHistoryEntity, contactsCache: IContactsCache): ChatHistoryEntity =
        entity.apply { lastMessageContact = contactsCache.getContactById((chat.lastMessage as? Message)?.senderJid) }

    /**
     * With no draft or no reply target, the lookup gets a null sender jid.
     */
    fun addDraftContacts(entity: ChatHistoryEntity, contactsCache: IContactsCache): ChatHistoryEntity =
        entity.apply { draftContact = contactsCache.getContactById(chat.draft?.replyMessage?.senderJid) }
}
