package net.evvotec.sip.data.datasource.db

import androidx.collection.LongSparseArray
import io.reactivex.rxjava3.functions.Action

/**
 * Adds participants to the chat [jid]: mode 0 adds them as members (affiliation 2), mode 1 adds
 * the missing ones without an affiliation, mode 2 stores the members of a company SMS group.
 */
class ChatParticipantsUpdateAction(
    val mode: Int,
    val jid: String?,
    val participantJids: Collection<*>,
    val messages: DataManagerMessages
) : Action {
    override fun run() {
        val batch = messages.createBatch()
        if (mode == 2) {
            participantJids.forEach(GroupMemberInsertConsumer(1, jid, batch)::accept)
            batch.execute()
            return
        }
        val chatId = messages.getChatRowId(jid)
        if (chatId == -1L) {
            return
        }
        val participants = LongSparseArray<Any>()
        participants.put(chatId, participantJids)
        messages.insertChatParticipants(batch, participants, mode == 0)
    }
}
