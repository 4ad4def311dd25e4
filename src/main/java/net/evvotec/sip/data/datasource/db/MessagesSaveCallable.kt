/*
 * Filters the entries down to MessageEntry, resolves their chats to row ids, registers each sender
 * as a participant of its chat, gathers the stored row ids of their server ids and queues every
 * message's operations in one batch, which runs before each touched chat's last message is
 * recomputed.
 */
package net.evvotec.sip.data.datasource.db

import androidx.collection.LongSparseArray
import java.util.concurrent.Callable
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.MessageEntry

/**
 * Stores messages with their chats and senders and returns the ones newly inserted. With
 * [allowSameVersion], a stored message is also rewritten by an entry of the same version.
 */
class MessagesSaveCallable(
    val messages: DataManagerMessages,
    val entries: List<*>,
    val allowSameVersion: Boolean,
    val mode: Int
) : Callable<List<MessageEntry>> {
    override fun call(): List<MessageEntry> {
        val messageEntries = entries.filterIsInstance<MessageEntry>()
        val chatIds = messages.insertOrUpdateChatsForMessages(messageEntries as List<IDatabaseChatStanza>)
        val batch = messages.createBatch()
        val senders = LongSparseArray<Any>()
        for (entry in messageEntries) {
            // An entry whose chat got no row id is grouped under -1, and an entry without a sender
            // adds nothing to the participants.
            DataManagerMessages.getOrCreateCollection(chatIds[entry.chatJid] ?: -1L, senders)?.add(entry.senderJid ?: continue)
        }
        val participantIds = messages.insertChatParticipants(batch, senders, false)
        val messageIds = HashMap<String, Long>()
        // The server ids are handed over in chunks of 500 to fill messageIds.
        messageEntries.map { it.serverMessageId }.chunked(500).forEach(ChatJidMapFiller(messages, messageIds, 0))
        val inserted = ArrayList<MessageEntry>()
        for (entry in messageEntries) {
            val chatId = chatIds[entry.chatJid] ?: -1L
            // The sender is resolved against the participant ids returned for that entry's chat.
            val senderId = messages.resolveParticipantId(entry.senderJid, chatId, participantIds.get(chatId) as Map<String?, Long>?)
            if (messages.addMessageOperations(batch, entry, messageIds as HashMap<String?, Long>, chatId, senderId, allowSameVersion)) {
                inserted.add(entry)
            }
        }
        // Runs all queued operations first, so each chat's last message is recomputed only after
        // every message is written.
        batch.execute()
        messageEntries.map { it.chatJid }.toSet().forEach(messages::updateLastMessage)
        return inserted
    }
}
