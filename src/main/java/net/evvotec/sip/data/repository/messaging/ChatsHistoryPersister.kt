package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.db.DataManagerMessages
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper
import net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryPersister
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.ModificationSource
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository

/** Stores each state of the recent chats list, the server's and those chat events make: chat rows, members and last items. */
class ChatsHistoryPersister(
    private val dataManager: DataManagerMessages,
    private val mapper: DbMessageDataMapper,
    private val contactRepository: IContactRepository
) : IChatsHistoryPersister {

    override fun saveChatsHistory(chatsHistory: ChatsHistory): Completable = Completable.defer {
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        // A last message put there by a chat event is not the server's: the user's own may not be sent yet, and the list's rule
        // would record it as displayed (DispatchingAction case 1), so the mapper hands it over as not outgoing.
        val byEvent = chatsHistory.chats.filter { it.modificationSource == ModificationSource.BY_EVENT }.map { it.chatItem.jid }
        dataManager.saveChatsHistory(mapper.toEntries(ownJid, chatsHistory.chats.map { it.chatItem }, byEvent))
    }
}
