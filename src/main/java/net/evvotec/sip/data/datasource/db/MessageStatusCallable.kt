/*
 * When called, writes a message status through the content resolver. status.ordinal goes into
 * message_status for the row matching the chat's row id and the server message id, and the number
 * of rows update reports is returned.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import java.util.concurrent.Callable
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/** Sets the stored status of the message [messageId] of the chat [chatJid]; returns the rows changed. */
class MessageStatusCallable(
    val messages: DataManagerMessages,
    val status: MessageStatus,
    val messageId: String?,
    val chatJid: String?,
    val mode: Int
) : Callable<Int> {
    override fun call(): Int {
        val values = ContentValues()
        // Stored as the enum ordinal, the same encoding that
        // MessageDeliveringDao_Impl.getMessageStatus reads back with values()[ordinal]. Reordering
        // the MessageStatus constants would therefore change the meaning of stored rows.
        values.put("message_status", status.ordinal)
        return messages.contentResolver.update(
            SoftphoneContract.MessageStatus.CONTENT_URI,
            values,
            "chat_id=? AND server_message_id=?",
            DbUtils.toArgs(messages.getChatRowId(chatJid), messageId)
        )
    }
}
