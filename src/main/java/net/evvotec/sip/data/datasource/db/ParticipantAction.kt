package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Changes one participant row of the chat with row id [chatId]: modes 0 and 3 make the participant
 * a member (affiliation 2), mode 2 marks it gone (-1), modes 1 and 4 delete the row.
 */
class ParticipantAction(
    val messages: DataManagerMessages,
    val chatId: Long,
    val participantJid: String?,
    val mode: Int
) : Action {
    override fun run() {
        val selection = "chat_id=? AND contact_jid=?"
        val selectionArgs = DbUtils.toArgs(chatId, participantJid)
        when (mode) {
            1, 4 -> messages.contentResolver.delete(SoftphoneContract.ChatParticipants.CONTENT_URI, selection, selectionArgs)
            else -> {
                val values = ContentValues()
                values.put("affiliation", if (mode == 2) -1 else 2)
                messages.contentResolver.update(SoftphoneContract.ChatParticipants.CONTENT_URI, values, selection, selectionArgs)
            }
        }
    }
}
