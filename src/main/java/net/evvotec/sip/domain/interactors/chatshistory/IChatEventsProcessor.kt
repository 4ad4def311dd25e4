package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.RecentChat

interface IChatEventsProcessor {
    fun getChatEvents(): Flowable<ChatEvent>
    /**
     * Applies one event to a history and returns the resulting chats paired with the jid of a
     * chat the event is about that the history lacks (null when there is none).
     */
    fun applyEvent(chatsHistory: ChatsHistory, chatEvent: ChatEvent): Pair<List<RecentChat>, String?>
}
