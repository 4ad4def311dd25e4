/*
 * Fetches mute statuses from the repository, turns each result into a Single with
 * toSingleDeferred, and maps it through an assigner that sets muted flags on the given chats,
 * emitting the chat, collection or history passed in.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.utils.extensions.toSingleDeferred

@UserScope
class MuteStatusProvider(
    val chatMuteStatusRepository: IChatMuteStatusRepository
) {
    fun getAndAssignChatMuteStatus(chat: Chat): Single<Chat> {
        return chatMuteStatusRepository.fetchMuteStatus(chat.jid)
            .toSingleDeferred()
            .map(ChatMuteStatusAssigner(chat))
    }

    fun getAndAssignChatsMuteStatuses(chats: Collection<Chat>): Single<Collection<Chat>> {
        // Passes all the jids at once, so one repository call serves the whole collection.
        return chatMuteStatusRepository.getMuteStatuses(chats.map(Chat::jid))
            .toSingleDeferred()
            .map(ChatsMuteStatusAssigner(chats))
    }

    /**
     * The same for the chats of a history, emitted as that history; a null history gives an empty
     * one.
     */
    operator fun invoke(chatsHistory: ChatsHistory?): Single<ChatsHistory> {
        val history = chatsHistory ?: ChatsHistory(emptyList())
        // Assigns statuses through the history's chat items, then emits the history itself rather
        // than the collection.
        return getAndAssignChatsMuteStatuses(history.chats.map { it.chatItem }).map { history }
    }
}
