/*
 * Adapts the interactor's recent-chat filtering into a function over a chat list, delegating all
 * the work to filterRecentChats.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat

class ChatsFilterWithInteractor(private val interactor: CompanySmsRecentInteractor) :
    (List<Chat>) -> Collection<Chat> {

    override operator fun invoke(chats: List<Chat>): Collection<Chat> {
        return interactor.filterRecentChats(chats)
    }
}
