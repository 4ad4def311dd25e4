/*
 * When called, produces chat ids from the given chats while keeping list order: type 0 yields
 * every chat's id, and any other type yields only the ids of pending chats.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import java.util.concurrent.Callable

import net.evvotec.sip.domain.model.messaging.Chat

class ChatsListCallable(
    private val type: Int,
    chats: ArrayList<Chat>
) : Callable<List<Long?>> {
    private val chatsCollection: Collection<Chat> = chats

    /**
     * Ids are nullable, so a null id passes into the result as null, and an empty list gives an
     * empty result.
     */
    override fun call(): List<Long?> = when (type) {
        TYPE_LIST_ALL_CHAT_IDS -> chatsCollection.map { chat -> chat.id }
        else -> chatsCollection
            .filter { chat -> chat.isPending }
            .map { chat -> chat.id }
    }

    companion object {
        const val TYPE_LIST_ALL_CHAT_IDS = 0
    }
}
