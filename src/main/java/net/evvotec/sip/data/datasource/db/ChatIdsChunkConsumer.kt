package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.db.platform.BatchOperation
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Queues marking every participant of one chunk of chats as gone (affiliation -1); the members
 * saved afterwards are made members again.
 */
class ChatIdsChunkConsumer(val mode: Int, val batch: BatchOperation) : (List<*>) -> Unit {
    override fun invoke(chatIds: List<*>) {
        val placeholders = DbExtensions.placeholders().invoke(chatIds.size) as String
        batch.add(
            ContentProviderOperation.newUpdate(SoftphoneContract.ChatParticipants.CONTENT_URI)
                .withSelection("chat_id IN ($placeholders)", DbUtils.listToArgs(chatIds))
                .withValue("affiliation", -1)
                .build()
        )
        batch.flushIfNeeded()
    }
}
