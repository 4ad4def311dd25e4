package net.evvotec.sip.data.datasource.db

import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.Direction

/**
 * The chat_chunks and chat_boundaries tables. A chunk runs from a start timestamp to an end message
 * uid; the Pair results are (start timestamp, end uid) of a chunk to insert, with -1 / null or empty
 * meaning there is none. Calls are blocking; the repository puts them on its schedulers.
 */
interface IDataManagerChatChunks {
    fun forgetLastChunks()

    fun getChatJids(): List<String>

    fun getChatHistoryChunks(chatJid: String): List<ChatHistoryElement>

    fun getChunks(chatJid: String): List<ChatHistoryElement>

    fun updateChunk(chatJid: String, fromTimestamp: Long, toTimestamp: Long, endUid: String)

    fun insertChunk(chatJid: String, timestamp: Long, endUid: String)

    fun insertChunks(chatJid: String, chunks: List<ChatHistoryElement>)

    fun addChatHistoryElement(chatJid: String, element: ChatHistoryElement)

    fun updateChunks(
        chatJid: String,
        messages: List<ChatHistoryElement>,
        clientAccountUid: String?,
        direction: Direction
    ): Pair<Long, String?>

    fun updateChunksBoundaries(
        chatJid: String,
        messages: List<ChatHistoryElement>,
        clientAccountUid: String?,
        direction: Direction
    )

    fun releaseNotCachedChunks(chatJid: String, cachedChunks: List<ChatHistoryElement>): Pair<Long, String?>

    /** The chunk a newest message uid at timestamp starts when the chat has no cached last chunk. */
    fun getMessageStatus(chatJid: String, uid: String, timestamp: Long): Pair<Long, String?>
}
