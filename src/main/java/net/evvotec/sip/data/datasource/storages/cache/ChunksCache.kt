package net.evvotec.sip.data.datasource.storages.cache

import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import java.util.concurrent.ConcurrentHashMap

/** IChunksCache in memory: the first element added for a chat starts its last chunk. */
class ChunksCache : IChunksCache {

    private val lastChunkTimestamps = ConcurrentHashMap<String, Long>()

    override fun getLastChunkTimestamp(chatJid: String): Long? = lastChunkTimestamps[chatJid]

    override fun addChatHistoryElement(chatJid: String, element: ChatHistoryElement) {
        lastChunkTimestamps.putIfAbsent(chatJid, element.timestamp)
    }
}
