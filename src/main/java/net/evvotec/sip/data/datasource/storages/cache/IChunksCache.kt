package net.evvotec.sip.data.datasource.storages.cache

import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement

/** In-memory view of each chat's last chunk. */
interface IChunksCache {
    /** Start timestamp of the chat's last chunk, or null when none is cached. */
    fun getLastChunkTimestamp(chatJid: String): Long?

    fun addChatHistoryElement(chatJid: String, element: ChatHistoryElement)
}
