/*
 * RxJava 3 BiFunction that merges local and server chat lists by jid, giving local chats priority.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.BiFunction
import net.evvotec.sip.domain.model.messaging.Chat

object OldAndServerChatsMerger : BiFunction<List<Chat>, List<Chat>, List<Chat>> {
    override fun apply(localChats: List<Chat>, serverChats: List<Chat>): List<Chat> {
        val localChatsIds = localChats.map(Chat::jid)
        // Local chats keep their order and come first. For example, local [A,B] and server [B,C]
        // give [A,B,C] with the local B. Duplicate jids within one list are not removed.
        return localChats.toList().plus(serverChats.filter { it.jid !in localChatsIds })
    }
}
