/*
 * Runs one query against the provider's statuses URI and turns each row into a MessageStatusEntry.
 * The row limit is passed as a query parameter, so limit 50 adds limit=50 to the URI. The caller's
 * selection, arguments and sort order go through unchanged, and a null cursor yields an empty
 * list.
 */
package net.evvotec.sip.data.datasource.db

import android.net.Uri
import java.util.concurrent.Callable
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Reads up to [limit] stored message statuses with their chat jid. Only the user's own messages
 * and DISPLAYED statuses are stored, so any other status is an own one.
 */
class ChatStateRequest(
    val messages: DataManagerMessages,
    val limit: Int,
    val selection: String,
    val selectionArgs: Array<String>,
    val sortOrder: String
) : Callable<MutableList<MessageStatusEntry>> {
    override fun call(): MutableList<MessageStatusEntry> {
        val uri: Uri = SoftphoneContract.MessageStatus.STATUSES_URI.buildUpon()
            .appendQueryParameter("limit", limit.toString()).build()
        val statuses = ArrayList<MessageStatusEntry>()
        messages.contentResolver.query(
            uri,
            arrayOf("jid", "server_message_id", "status_timestamp", "message_status"),
            selection,
            selectionArgs,
            sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // The stored integer is the MessageStatus ordinal, so reordering the enum's
                // constants changes how existing rows read.
                val status = MessageStatus.values()[DbUtils.getInt(0, cursor, "message_status")]
                // The fourth argument is false only for DISPLAYED and true for every other status.
                statuses.add(
                    MessageStatusEntry(
                        DbUtils.getString(cursor, "server_message_id"),
                        DbUtils.getString(cursor, "jid"),
                        DbUtils.getLong(cursor, "status_timestamp", 0L),
                        status != MessageStatus.DISPLAYED,
                        status
                    )
                )
            }
        }
        return statuses
    }
}
