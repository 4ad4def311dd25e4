package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import java.util.function.Consumer
import net.evvotec.sipdata.db.platform.BatchOperation
import net.evvotec.sipdata.db.SoftphoneContract

/**
 * Queues the insert of one row for the company SMS group [groupJid]: mode 0 links a chat jid to the
 * group, mode 1 adds a member jid.
 */
class GroupMemberInsertConsumer(val mode: Int, val groupJid: String?, val batch: BatchOperation) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val operation = if (mode == 0) {
            ContentProviderOperation.newInsert(SoftphoneContract.CompanySmsGroupChats.CONTENT_URI)
                .withValue("group_id", groupJid).withValue("chat_jid", value)
        } else {
            ContentProviderOperation.newInsert(SoftphoneContract.CompanySmsGroupMembers.CONTENT_URI)
                .withValue("group_jid", groupJid).withValue("member_jid", value)
        }
        batch.add(operation.build())
        batch.flushIfNeeded()
    }
}
