/*
 * Maps server message ids to the row ids of the messages stored under them, one chunk of ids per
 * query, writing into a map the caller owns and keeps across chunks.
 */
package net.evvotec.sip.data.datasource.db

import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/** Puts the row ids of the stored messages of one chunk of server message ids into [result]. */
class ChatJidMapFiller(
    val messages: DataManagerMessages,
    val result: MutableMap<String, Long>,
    val mode: Int
) : (List<*>) -> Unit {
    override fun invoke(serverMessageIds: List<*>) {
        val placeholders = DbExtensions.placeholders().invoke(serverMessageIds.size) as String
        messages.contentResolver.query(
            SoftphoneContract.Messages.CONTENT_URI,
            arrayOf("_id", "server_message_id"),
            "server_message_id IN ($placeholders)",
            DbUtils.listToArgs(serverMessageIds),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a server message id are skipped; if two rows share an id, the later
                // row's _id wins.
                val serverMessageId = DbUtils.getString(cursor, "server_message_id") ?: continue
                result[serverMessageId] = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
    }
}
