package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.messaging.Chat

interface IChatEventsProcessor {
    fun getChatEvents(): Flowable<ChatEvent>
    /**
     * Applies one event to a history and returns the resulting history paired with a list of
     * chats.
     */
    fun applyEvent(chatsHistory: ChatsHistory, chatEvent: ChatEvent): Pair<ChatsHistory, List<Chat>>
}
