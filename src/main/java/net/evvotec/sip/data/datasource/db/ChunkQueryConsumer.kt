/*
 * Reads one chunk of keys into a map the caller passes in and keeps across chunks, grouping rows
 * under their key. Mode 1 reads chat participants by chat row id; any other mode reads company SMS
 * group chats by group id.
 */
package net.evvotec.sip.data.datasource.db

import net.evvotec.sip.data.model.messaging.db.ChatParticipantEntry
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Reads one chunk of keys into [result]: mode 1 the participants of chats by chat row id, mode 2
 * the chat jids of company SMS groups by group id.
 */
class ChunkQueryConsumer(
    val messages: DataManagerMessages,
    val result: MutableMap<*, *>,
    val mode: Int
) : (List<*>) -> Unit {
    override fun invoke(chunk: List<*>) {
        val placeholders = DbExtensions.placeholders().invoke(chunk.size) as String
        if (mode == 1) {
            // The casts rely on the caller passing a map of the type that matches the mode.
            val participants = result as MutableMap<Long, MutableList<ChatParticipantEntry>>
            messages.contentResolver.query(
                SoftphoneContract.ChatParticipants.CONTENT_URI,
                arrayOf("_id", "chat_id", "contact_jid", "affiliation"),
                "chat_id IN ($placeholders)",
                DbUtils.listToArgs(chunk),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows the cursor mapper returns no entry for are skipped; the others are
                    // appended to their chat's list, which is created on first use.
                    val entry = messages.cursorMapper.toParticipantEntry(cursor) ?: continue
                    participants.getOrPut(DbUtils.getLong(cursor, "chat_id", -1L)) { ArrayList() }.add(entry)
                }
            }
        } else {
            val chatJids = result as MutableMap<String, MutableList<String>>
            messages.contentResolver.query(
                SoftphoneContract.CompanySmsGroupChats.CONTENT_URI,
                arrayOf("group_id", "chat_jid"),
                "group_id IN ($placeholders)",
                DbUtils.listToArgs(chunk),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows missing either the group id or the chat jid are skipped; a group with
                    // chat jids x and y ends up mapped to [x, y].
                    val groupId = DbUtils.getString(cursor, "group_id") ?: continue
                    val chatJid = DbUtils.getString(cursor, "chat_jid") ?: continue
                    chatJids.getOrPut(groupId) { ArrayList() }.add(chatJid)
                }
            }
        }
    }
}
