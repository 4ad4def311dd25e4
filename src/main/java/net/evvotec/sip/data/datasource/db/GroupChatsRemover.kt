/*
 * Removes, through a shared BatchOperation, the links between one group and a chunk of chat jids.
 * Each call adds one delete operation and lets the batch decide when to send.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.db.platform.BatchOperation
import net.evvotec.sipdata.utils.db.DbUtils

/** Queues unlinking one chunk of chat jids from the company SMS group [groupId]. */
class GroupChatsRemover(val mode: Int, val groupId: String, val batch: BatchOperation) : (List<*>) -> Unit {
    override fun invoke(chatJids: List<*>) {
        // There is one ? per jid, so a chunk of 3 jids gives IN (?,?,?). The group id is prepended
        // as the first argument to match group_id=?.
        val placeholders = DbExtensions.placeholders().invoke(chatJids.size) as String
        batch.add(
            ContentProviderOperation.newDelete(SoftphoneContract.CompanySmsGroupChats.CONTENT_URI)
                .withSelection("group_id=? AND chat_jid IN ($placeholders)", arrayOf(groupId) + DbUtils.listToArgs(chatJids))
                .build()
        )
        // The batch may stay pending here, so operations are only guaranteed to be applied once
        // the batch owner flushes the rest.
        batch.flushIfNeeded()
    }
}
