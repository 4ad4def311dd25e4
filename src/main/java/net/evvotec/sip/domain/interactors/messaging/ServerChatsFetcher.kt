/*
 * Reconciles stored chats with a server chat list: deletes stored jids that loadChatCount returns
 * but the server list lacks, adds chat members for the current user, then emits the value
 * ChatListSupplier builds from the server list.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

class ServerChatsFetcher(
    private val interactor: CompanySmsRecentInteractor
) : Function<List<Chat>, Single<List<Chat>>> {

    override fun apply(serverChats: List<Chat>): Single<List<Chat>> {
        return interactor.chatRepository.loadChatCount()
            .flatMapCompletable(ServerChatsJidRemover(serverChats, interactor))
            .andThen(interactor.chatRepository.addChatMembers(interactor.getCurrentUserJid(), serverChats))
            .toSingle(ChatListSupplier(serverChats))
    }
}
