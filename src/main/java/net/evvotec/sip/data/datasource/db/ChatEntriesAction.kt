/*
 * Writes a list of chat entries to the content provider in one run. run casts the list to the type
 * its mode expects, adds insert, update or delete operations to a batch from DataManagerMessages
 * and executes the batch at the end. The batch is flushed as needed along the way. The item modes
 * first resolve a chat row id for every stanza and the row ids of messages already stored, then
 * hand each stanza to the matching DataManagerMessages helper. Mode 3 writes through
 * ChatWriteAction, and mode 5 fills its own batch.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Stores a list of entries in one batch, chosen by mode: 1 message statuses, 3 the newest subject
 * of each chat as its name and description, 5 the reaction counts of the given message ids from
 * their stored authors, 6 deletes the statuses of the given entries; modes 0, 2 and 4 store chat
 * items (affiliation changes, subject changes, or any items with messages).
 */
class ChatEntriesAction(val messages: DataManagerMessages, val entries: List<*>, val mode: Int) : Action {
    override fun run() {
        val batch = messages.createBatch()
        when (mode) {
            // Each status looks up its chat row id separately, one query per entry.
            1 -> for (entry in entries as List<MessageStatusEntry>) {
                messages.addMessageStatusOperation(batch, entry, messages.getChatRowId(entry.chatJid), true)
            }
            // Sorted oldest first, so when a chat has several entries the newest one is written
            // last.
            3 -> for (entry in (entries as List<SubjectUpdateEntry>).sortedBy { it.timestamp }) {
                if (entry.subject != null) {
                    ChatWriteAction(messages, entry.chatJid, entry.subject, 1).run()
                }
                if (entry.description != null) {
                    ChatWriteAction(messages, entry.chatJid, entry.description, 2).run()
                }
            }
            5 -> saveReactionCounts(entries)
            // Removes every stored status of each entry's server message id, whatever its chat.
            6 -> for (entry in entries as List<MessageStatusEntry>) {
                batch.add(
                    ContentProviderOperation.newDelete(SoftphoneContract.MessageStatus.CONTENT_URI)
                        .withSelection("server_message_id=?", DbUtils.toArgs(entry.serverMessageId)).build()
                )
                batch.flushIfNeeded()
            }
            else -> {
                val stanzas = entries as List<IDatabaseChatStanza>
                val chatIds = messages.insertOrUpdateChatsForMessages(stanzas)
                val messageIds = HashMap<String, Long>()
                val serverMessageIds = stanzas.filterIsInstance<MessageEntry>().map { it.serverMessageId }
                // Looks the ids up 500 at a time, so no single IN query binds more than 500
                // arguments; a stanza whose id is not stored gets no entry in messageIds.
                serverMessageIds.chunked(500).forEach(ChatJidMapFiller(messages, messageIds, 0))
                for (stanza in stanzas) {
                    // A stanza whose chat jid is absent from the returned map gets -1 as its chat
                    // id.
                    val chatId = chatIds[stanza.getChatJid()] ?: -1L
                    val senderId = messages.resolveParticipantId(stanza.getSenderJid(), chatId, null)
                    when (stanza) {
                        is MessageEntry -> messages.addMessageOperations(batch, stanza, messageIds as HashMap<String?, Long>, chatId, senderId, false)
                        is AffiliationUpdateEntry -> messages.addAffiliationUpdateOperation(batch, stanza, chatId, senderId)
                        is SubjectUpdateEntry -> messages.addSubjectUpdateOperation(batch, stanza, chatId, senderId)
                    }
                }
            }
        }
        batch.execute()
    }

    /**
     * Recomputes each reaction's counter from the reaction authors table. Every author row for a
     * (message_id, reaction_id) pair adds one, so three author rows for message m1 and reaction r1
     * set that reaction's counter to 3. Reactions with no author row keep their current counter.
     */
    private fun saveReactionCounts(messageIds: List<*>) {
        val placeholders = DbExtensions.placeholders().invoke(messageIds.size) as String
        val counts = HashMap<Pair<String, String>, Int>()
        messages.contentResolver.query(
            SoftphoneContract.ReactionAuthors.CONTENT_URI,
            arrayOf("message_id", "reaction_id"),
            "message_id IN ($placeholders)",
            DbUtils.listToArgs(messageIds),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val key = Pair(DbUtils.getString(cursor, "message_id") ?: "", DbUtils.getString(cursor, "reaction_id") ?: "")
                counts[key] = (counts[key] ?: 0) + 1
            }
        }
        val batch = messages.createBatch()
        for ((key, count) in counts) {
            batch.add(
                ContentProviderOperation.newUpdate(SoftphoneContract.Reactions.CONTENT_URI)
                    .withSelection("message_id=? AND reaction_id=?", DbUtils.toArgs(key.first, key.second))
                    .withValue("counter", count).build()
            )
            batch.flushIfNeeded()
        }
        batch.execute()
    }
}
