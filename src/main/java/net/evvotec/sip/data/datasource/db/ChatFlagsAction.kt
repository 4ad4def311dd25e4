package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Stores one chat setting of the chat [jid] in chat_settings: [settingId] 0 is the mute status, 1
 * the marked-as-unread sign. Nothing is stored for an unknown chat.
 */
class ChatFlagsAction(
    val messages: DataManagerMessages,
    val jid: String?,
    val value: Boolean,
    val isSynced: Boolean,
    val settingId: Int
) : Action {
    override fun run() {
        val chatId = messages.getChatRowId(jid)
        if (chatId == -1L) {
            return
        }
        val values = ContentValues()
        values.put("value", DbUtils.toDbValue(value))
        values.put("is_synced", DbUtils.toDbValue(isSynced))
        val updated = messages.contentResolver.update(
            SoftphoneContract.ChatSettings.CONTENT_URI,
            values,
            "chat_id=? AND setting_id=?",
            DbUtils.toArgs(chatId, settingId)
        )
        if (updated == 0) {
            values.put("chat_id", chatId)
            values.put("setting_id", settingId)
            messages.contentResolver.insert(SoftphoneContract.ChatSettings.CONTENT_URI, values)
        }
    }
}
