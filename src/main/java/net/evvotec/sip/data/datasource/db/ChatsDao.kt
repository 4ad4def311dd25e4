package net.evvotec.sip.data.datasource.db

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable

/** The chats table's DAO. */
@Dao
interface ChatsDao {

    /** A DISPLAYED status moves the chat's displayed mark forward, never back. */
    @Query(
        "UPDATE chats SET last_displayed_message_timestamp = :timestamp " +
            "WHERE jid = :chatJid AND last_displayed_message_timestamp < :timestamp"
    )
    fun applyStatusUpdate(timestamp: Long, chatJid: String): Completable
}
