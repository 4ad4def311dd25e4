package net.evvotec.sip.data.datasource.db

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable

/**
 * Messages still on their way: since schema 53 message_statuses keeps only NOT_SENT and SEND_ERROR
 * rows, so a message that reached SENT or DISPLAYED leaves it.
 */
@Dao
interface MessageDeliveringDao {

    @Query("DELETE FROM message_statuses WHERE server_message_id = :messageId")
    fun deleteByMessageId(messageId: String): Completable
}
