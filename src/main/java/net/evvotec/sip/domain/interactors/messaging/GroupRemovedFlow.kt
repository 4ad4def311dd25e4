/*
 * Tears down a removed group by id: archives the string collection getUnreadCount returns for it,
 * deletes the chat, leaves it, then emits the id; any error stops the chain there.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class GroupRemovedFlow(private val interactor: CompanySmsRecentInteractor) :
    Function<String, Observable<String>> {
    override fun apply(it: String): Observable<String> {
        val chatRepository = interactor.chatRepository
        return chatRepository.getUnreadCount(it)
            .flatMapCompletable(GroupRemovedChatsArchiver(interactor))
            .andThen(chatRepository.deleteChat(it))
            .andThen(chatRepository.leaveChat(it))
            .andThen(Observable.just(it))
    }
}
