/*
 * Maps a cached list of chats into QueryState.Ready, passing the list as given with no filtering.
 * An empty list yields Ready with no chats, and the object keeps no state.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat

internal object CachedChatsHistoryMapper : Function<List<Chat>, QueryState> {
    override fun apply(list: List<Chat>): QueryState {
        val chats = list
        return QueryState.Ready(chats)
    }
}
