/*
 * Builds one set of column values and chooses insert or update by whether the chat jid already has
 * a row.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Inserts the chat [jid] or updates its title, description and sub type; a chat the user made
 * ([createdByCurrentUser] true) is marked as such.
 */
class SaveChatAction(
    val messages: DataManagerMessages,
    val jid: String?,
    val chatSubType: ChatSubType?,
    val title: String?,
    val description: String?,
    val createdByCurrentUser: Boolean?
) : Action {
    override fun run() {
        val values = ContentValues()
        values.put("name", title)
        values.put("description", description)
        // A null sub type is stored as the ordinal of REGULAR.
        values.put("chat_sub_type", (chatSubType ?: ChatSubType.REGULAR).ordinal)
        // Saving always marks the chat as joined.
        values.put("is_joined", 1)
        // A false or null flag leaves created_by_current_user unchanged on update.
        if (createdByCurrentUser == true) {
            values.put("created_by_current_user", 1)
        }
        if (messages.getChatRowId(jid) == -1L) {
            // Only a new row gets its jid; an update selects the row by it instead.
            values.put("jid", jid)
            messages.contentResolver.insert(SoftphoneContract.Chats.CONTENT_URI, values)
        } else {
            messages.contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "jid=?", DbUtils.toArgs(jid))
        }
    }
}
