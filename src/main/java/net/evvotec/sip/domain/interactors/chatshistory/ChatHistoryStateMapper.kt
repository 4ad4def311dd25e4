/*
 * Wraps a ChatsHistory in a Single of the captured state with that history swapped in, so it can
 * follow the mute-status lookup in a flatMap.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory

internal class ChatHistoryStateMapper(
    private val state: ChatHistoryState
) : Function<ChatsHistory, SingleSource<ChatHistoryState>> {
    override fun apply(t: ChatsHistory): SingleSource<ChatHistoryState> {
        return Single.just(state.copy(chatsHistory = t))
    }
}
