/*
 * Contract for storing a chats history, with a Completable that signals when the save finishes.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory

interface IChatsHistoryPersister {
    fun saveChatsHistory(chatsHistory: ChatsHistory): Completable
}
