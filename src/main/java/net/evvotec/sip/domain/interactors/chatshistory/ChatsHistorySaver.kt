/*
 * Returns a Completable that saves a state's chats history through the processor's persister, or
 * one that completes at once when the save is skipped.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.chatshistory.ChatsHistorySource

internal class ChatsHistorySaver(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<ChatHistoryState, Completable> {

    override fun apply(state: ChatHistoryState) = processor.run {
        val chatsHistory = state.chatsHistory

        // A null history and a history whose source is ChatsHistorySource.LOCAL both get
        // Completable.complete(); any other source is saved.
        if (chatsHistory != null && chatsHistory.source != ChatsHistorySource.LOCAL) {
            chatsHistoryPersister.saveChatsHistory(chatsHistory)
        } else {
            Completable.complete()
        }
    }
}
