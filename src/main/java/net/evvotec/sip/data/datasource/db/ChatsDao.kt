package net.evvotec.sip.data.datasource.db

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** The chats table's DAO. */
@Dao
interface ChatsDao {

    /** A DISPLAYED status moves the chat's displayed mark forward, never back. */
    @Query(
        "UPDATE chats SET last_displayed_message_timestamp = :timestamp " +
            "WHERE jid = :chatJid AND last_displayed_message_timestamp < :timestamp"
    )
    fun applyStatusUpdate(timestamp: Long, chatJid: String): Completable

    /** The chat's displayed mark, which a stored history page carries as its sync time. */
    @Query("SELECT last_displayed_message_timestamp FROM chats WHERE jid = :chatJid")
    fun getChatInfo(chatJid: String): Single<Long>

    /** The chat's unread count, again on every change of the chats table. */
    @Query("SELECT COALESCE(unread_count, 0) FROM chats WHERE jid = :chatJid")
    fun observeChatInfo(chatJid: String): Observable<Long>

    /** The jids of the chats whose participants are exactly [memberJids], [count] of them. */
    @Query(
        "SELECT c.jid FROM chats c JOIN chat_participants p ON p.chat_id = c._id GROUP BY c._id " +
            "HAVING COUNT(*) = :count AND SUM(p.contact_jid IN (:memberJids)) = :count"
    )
    fun getChatsInfo(memberJids: List<String>, count: Int): Single<List<String>>
}
