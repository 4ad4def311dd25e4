package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.Optional
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate
import net.evvotec.sip.utils.extensions.forEachChunk
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sip.utils.extensions.DbExtensions

/**
 * The next step of a DataManagerMessages chain, chosen by mode. Mode 2 and the last mode (7) return a
 * Single, the others a Completable.
 */
class MessagesChainFunction(val messages: DataManagerMessages, val mode: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any = when (mode) {
        // the server ids of the messages whose reactions changed: their chats' reactions tag moves on
        0 -> Completable.fromAction {
            val values = ContentValues()
            values.put("reactions_tag", System.currentTimeMillis())
            (value as List<*>).forEachChunk(500) { ids ->
                messages.contentResolver.update(
                    SoftphoneContract.Chats.CONTENT_URI,
                    values,
                    "_id IN (SELECT chat_id FROM messages WHERE server_message_id IN (" + placeholders(ids.size) + "))",
                    DbUtils.listToArgs(ids)
                )
            }
        }
        // the chat jid whose messages are deleted
        1 -> Completable.fromAction {
            val chatJid = value as String
            messages.contentResolver.delete(SoftphoneContract.Messages.CONTENT_URI, "chat_id=?", DbUtils.toArgs(messages.getChatRowId(chatJid)))
            messages.updateLastMessage(chatJid)
        }
        // the chat whose last message is wanted
        2 -> Single.just(Optional.ofNullable((value as ChatEntry).lastMessage as? MessageEntry))
        // the chat jid and, when the status read up to the chat's last message, Int.MIN_VALUE
        3 -> {
            val pair = value as android.util.Pair<*, *>
            val chatJid = pair.first as String?
            if (pair.second == Int.MIN_VALUE) {
                Completable.fromAction {
                    messages.updateUnreadCount(0, chatJid)
                    messages.updateSubject.onNext(UnreadCounterUpdate(0, chatJid))
                }
            } else {
                Completable.complete()
            }
        }
        // the chat whose mention changed, for observeChat
        4 -> Completable.fromAction { messages.eventSubject.onNext(value) }
        // the jid of the chat whose draft is wanted
        else -> messages.getChatDraftEntry(value as String)
    }

    private fun placeholders(count: Int): String = DbExtensions.placeholders().invoke(count) as String
}
