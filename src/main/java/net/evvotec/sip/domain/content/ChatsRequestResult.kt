package net.evvotec.sip.domain.content

import net.evvotec.sip.domain.model.content.ContentRequestResult
import net.evvotec.sip.domain.model.messaging.Chat

/** The user's chats matching [query]: the recent ones (from the server) and the older, local ones. */
data class ChatsRequestResult(
    override val query: String,
    val recentContent: List<Chat>,
    val oldContent: List<Chat>
) : ContentRequestResult {
    val recentChats: List<Chat> get() = recentContent
    val olderChats: List<Chat> get() = oldContent

    companion object {
        @JvmField
        val EMPTY = ChatsRequestResult("", emptyList(), emptyList())
    }
}
