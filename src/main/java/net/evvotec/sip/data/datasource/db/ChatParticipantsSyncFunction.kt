package net.evvotec.sip.data.datasource.db

import androidx.collection.LongSparseArray
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Saves the members of the chat [chatJid] once the chat is resolved: mode 0 makes the given jids
 * members, mode 1 makes them the only members (everyone else is marked gone).
 */
class ChatParticipantsSyncFunction(
    val mode: Int,
    val chatJid: String?,
    val participantJids: Collection<*>,
    val messages: DataManagerMessages
) : Function<Any, CompletableSource> {
    override fun apply(resolved: Any): CompletableSource = Completable.fromAction {
        val chatId = messages.getChatRowId(chatJid)
        if (chatId != -1L) {
            val batch = messages.createBatch()
            if (mode == 1) {
                ChatIdsChunkConsumer(0, batch).invoke(listOf(chatId))
                batch.execute()
            }
            val participants = LongSparseArray<Any>()
            participants.put(chatId, participantJids)
            messages.insertChatParticipants(batch, participants, true)
        }
    }
}
