/*
 * Deletes stored chats that the server list lacks by subtracting the server jids from the received
 * jids and passing what remains to deleteChats.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

class ServerChatsJidRemover(
    private val serverChats: List<Chat>,
    private val interactor: CompanySmsRecentInteractor
) : Function<List<String>, Completable> {

    override fun apply(jids: List<String>): Completable {
        // E.g. stored [a, b, c] minus server {b} leaves [a, c]; minus keeps the order and
        // duplicates of the stored list, and the set makes each membership check constant time.
        val serverJids = serverChats.map { it.jid }
        // Stored jids that the server no longer returns are deleted
        val jidsToRemove = jids - serverJids.toSet()
        return interactor.chatRepository.deleteChats(jidsToRemove)
    }
}
