/*
 * Adds mute statuses to a ChatHistoryState: when the state holds a chats history, it asks the mute
 * status repository for the statuses of every chat's jid, assigns them to that history and maps
 * the outcome back into a state.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.utils.extensions.toSingleDeferred

internal class ChatsHistoryMuteStatusMapper(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<ChatHistoryState, Single<ChatHistoryState>> {

    override fun apply(state: ChatHistoryState) = processor.run {
        val chatsHistory = state.chatsHistory

        // Without a history there are no jids to query, so the state is returned unchanged in a
        // Single.
        if (chatsHistory != null) {
            muteStatusProvider.chatMuteStatusRepository
                .getMuteStatuses(chatsHistory.chats.map { it.chatItem.jid })
                .toSingleDeferred()
                .map(ChatsHistoryMuteStatusAssigner(chatsHistory))
                .flatMap(ChatHistoryStateMapper(state))
        } else {
            Single.just(state)
        }

    }
}
