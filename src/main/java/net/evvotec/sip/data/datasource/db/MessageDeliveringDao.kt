package net.evvotec.sip.data.datasource.db

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.model.messaging.db.MessageStatus

/**
 * Messages still on their way: since schema 53 message_statuses keeps only NOT_SENT and SEND_ERROR
 * rows, so a message that reached SENT or DISPLAYED leaves it.
 */
@Dao
interface MessageDeliveringDao {

    @Query("DELETE FROM message_statuses WHERE server_message_id = :messageId")
    fun deleteByMessageId(messageId: String): Completable

    /** The stored status of a chat's message as of [timestamp]; null when the message has no row. */
    @Query("SELECT message_status FROM message_statuses WHERE chat_id = (SELECT _id FROM chats WHERE jid = :chatJid) AND server_message_id = :messageUid AND status_timestamp <= :timestamp")
    fun getMessageStatus(chatJid: String, messageUid: String?, timestamp: Long): MessageStatus?
}
