package net.evvotec.sip.data.datasource.db

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * IDataManagerChatChunks over the chat_chunks and chat_boundaries tables. A chunk is handed out as
 * one ChatHistoryElement: its begin date and its end message uid.
 */
class DataManagerChatChunks(context: Context) : IDataManagerChatChunks {

    private val contentResolver: ContentResolver = context.contentResolver

    private class Chunk(val rowId: Long, val chatId: Long, val beginDate: Long, val endDate: Long, val endUid: String)

    private fun getChatId(chatJid: String): Long? =
        contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI, arrayOf("_id"), "jid=?", DbUtils.toSelectionArgs(chatJid), null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }

    /** The chunks of one chat (or of all chats when chatId is null), oldest first. */
    private fun queryChunks(chatId: Long?): List<Chunk> =
        contentResolver.query(
            SoftphoneContract.ChatChunks.CONTENT_URI,
            arrayOf("_id", "chat_id", "chunk_begin_date", "chunk_end_date", "chunk_end_uid"),
            chatId?.let { "chat_id=?" },
            chatId?.let { DbUtils.toSelectionArgs(it) },
            "chunk_begin_date ASC"
        )?.use { cursor ->
            val chunks = ArrayList<Chunk>()
            while (cursor.moveToNext()) {
                chunks.add(Chunk(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4)))
            }
            chunks
        } ?: emptyList()

    private fun getChunksOf(chatJid: String): List<Chunk> = getChatId(chatJid)?.let(::queryChunks) ?: emptyList()

    private fun deleteChunk(rowId: Long) {
        contentResolver.delete(SoftphoneContract.ChatChunks.CONTENT_URI, "_id=?", DbUtils.toSelectionArgs(rowId))
    }

    /** The date of the stored message with this uid, or fallback when it is not stored. */
    private fun getMessageDate(uid: String, fallback: Long): Long =
        contentResolver.query(
            SoftphoneContract.Messages.CONTENT_URI, arrayOf("msg_date"), "uid=?", DbUtils.toSelectionArgs(uid), null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: fallback

    override fun forgetLastChunks() {
        queryChunks(null).groupBy { it.chatId }.values.forEach { chunks -> deleteChunk(chunks.last().rowId) }
    }

    override fun getChatJids(): List<String> =
        contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, arrayOf("jid"), "jid IS NOT NULL", null, null)
            ?.use { cursor ->
                val jids = ArrayList<String>()
                while (cursor.moveToNext()) jids.add(cursor.getString(0))
                jids
            } ?: emptyList()

    override fun getChatHistoryChunks(chatJid: String): List<ChatHistoryElement> =
        getChunksOf(chatJid).map { ChatHistoryElement(it.beginDate, it.endUid) }

    /** The cached chunk of a chat is its last one. */
    override fun getChunks(chatJid: String): List<ChatHistoryElement> =
        getChatHistoryChunks(chatJid).takeLast(1)

    /** Only the chunk of this chat that begins at fromTimestamp is moved. */
    override fun updateChunk(chatJid: String, fromTimestamp: Long, toTimestamp: Long, endUid: String) {
        val chatId = getChatId(chatJid) ?: return
        val values = ContentValues().apply {
            put("chunk_end_date", toTimestamp)
            put("chunk_end_uid", endUid)
        }
        contentResolver.update(
            SoftphoneContract.ChatChunks.CONTENT_URI, values,
            "chat_id=? AND chunk_begin_date=?", DbUtils.toSelectionArgs(chatId, fromTimestamp)
        )
    }

    /** A chunk with the same begin date in the chat is moved to the new end instead of added twice. */
    override fun insertChunk(chatJid: String, timestamp: Long, endUid: String) {
        val chatId = getChatId(chatJid) ?: return
        val values = ContentValues().apply {
            put("chunk_end_date", getMessageDate(endUid, timestamp))
            put("chunk_end_uid", endUid)
        }
        val updated = contentResolver.update(
            SoftphoneContract.ChatChunks.CONTENT_URI, values,
            "chat_id=? AND chunk_begin_date=?", DbUtils.toSelectionArgs(chatId, timestamp)
        )
        if (updated == 0) {
            values.put("chat_id", chatId)
            values.put("chunk_begin_date", timestamp)
            values.put("chunk_begin_uid", "")
            contentResolver.insert(SoftphoneContract.ChatChunks.CONTENT_URI, values)
        }
    }

    override fun insertChunks(chatJid: String, chunks: List<ChatHistoryElement>) {
        chunks.forEach { insertChunk(chatJid, it.timestamp, it.id) }
    }

    /** A newer element moves the end of the chat's last chunk to it. */
    override fun addChatHistoryElement(chatJid: String, element: ChatHistoryElement) {
        val last = getChunksOf(chatJid).lastOrNull() ?: return
        if (element.timestamp > last.endDate) {
            val values = ContentValues().apply {
                put("chunk_end_date", element.timestamp)
                put("chunk_end_uid", element.id)
            }
            contentResolver.update(
                SoftphoneContract.ChatChunks.CONTENT_URI, values, "_id=?", DbUtils.toSelectionArgs(last.rowId)
            )
        }
    }

    /**
     * The loaded page and the stored chunks it overlaps become one chunk (a page loaded BACK also
     * joins the chunk that begins after it, the one it was loaded before): those chunks are deleted
     * and the joined chunk returned for insertion.
     */
    override fun updateChunks(
        chatJid: String,
        messages: List<ChatHistoryElement>,
        clientAccountUid: String?,
        direction: Direction
    ): Pair<Long, String?> {
        val first = messages.minByOrNull { it.timestamp } ?: return Pair(-1L, null)
        val last = messages.maxByOrNull { it.timestamp }!!
        var begin = first.timestamp
        var endDate = last.timestamp
        var endUid = last.id
        val chunks = getChunksOf(chatJid)
        val next = if (direction == Direction.BACK) chunks.firstOrNull { it.beginDate > endDate } else null
        for (chunk in chunks) {
            if (chunk !== next && (chunk.beginDate > endDate || chunk.endDate < begin)) continue
            begin = minOf(begin, chunk.beginDate)
            if (chunk.endDate > endDate) {
                endDate = chunk.endDate
                endUid = chunk.endUid
            }
            deleteChunk(chunk.rowId)
        }
        return Pair(begin, endUid)
    }

    /**
     * The page's outer message in its direction (the oldest going BACK, else the newest) becomes the
     * chat's boundary; boundaries at the page's other messages are dropped. An empty page adds none.
     */
    override fun updateChunksBoundaries(
        chatJid: String,
        messages: List<ChatHistoryElement>,
        clientAccountUid: String?,
        direction: Direction
    ) {
        if (messages.isEmpty()) return
        val chatId = getChatId(chatJid) ?: return
        val uids = messages.map { it.id }
        contentResolver.delete(
            SoftphoneContract.ChatBoundaries.CONTENT_URI,
            "chat_id=? AND uid IN (" + uids.joinToString(",") { "?" } + ")",
            DbUtils.toSelectionArgs(chatId, *uids.toTypedArray())
        )
        val outer = if (direction == Direction.BACK) messages.minBy { it.timestamp } else messages.maxBy { it.timestamp }
        contentResolver.insert(SoftphoneContract.ChatBoundaries.CONTENT_URI, ContentValues().apply {
            put("chat_id", chatId)
            put("uid", outer.id)
        })
    }

    /** Deletes the chat's chunks and boundaries; the last cached chunk is returned for insertion again. */
    override fun releaseNotCachedChunks(chatJid: String, cachedChunks: List<ChatHistoryElement>): Pair<Long, String?> {
        getChatId(chatJid)?.let { chatId ->
            val args = DbUtils.toSelectionArgs(chatId)
            contentResolver.delete(SoftphoneContract.ChatChunks.CONTENT_URI, "chat_id=?", args)
            contentResolver.delete(SoftphoneContract.ChatBoundaries.CONTENT_URI, "chat_id=?", args)
        }
        val cached = cachedChunks.lastOrNull() ?: return Pair(-1L, null)
        return Pair(cached.timestamp, cached.id)
    }

    /** A new message continues the chat's last chunk, or starts one when the chat has none. */
    override fun getMessageStatus(chatJid: String, uid: String, timestamp: Long): Pair<Long, String?> =
        Pair(getChunksOf(chatJid).lastOrNull()?.beginDate ?: timestamp, uid)
}
