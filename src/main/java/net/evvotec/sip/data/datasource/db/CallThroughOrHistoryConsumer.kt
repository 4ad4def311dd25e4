package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import java.util.function.Consumer
import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.db.platform.BatchOperation
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Queues moving a chat's last activity time up to its history entry's last item, for chats whose
 * last item is newer than their newest stored message.
 */
class CallThroughOrHistoryConsumer(
    val mode: Int,
    val messages: DataManagerMessages,
    val batch: BatchOperation
) : Consumer<ChatHistoryEntry> {
    override fun accept(entry: ChatHistoryEntry) {
        val lastStanza = entry.lastStanza ?: return
        batch.add(
            ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI)
                .withSelection("jid=? AND last_msg_time<?", DbUtils.toArgs(entry.jid, lastStanza.getTimestamp()))
                .withValue("last_msg_time", lastStanza.getTimestamp())
                .build()
        )
        batch.flushIfNeeded()
    }
}
