package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.Direction
import java.util.ArrayList

/**
 * A chat's loaded history as chunks: runs of messages known to have no gap between them. The
 * members are the ones ChatChunksRepository implements and ChatChunksRepositoryProxy calls.
 */
interface IChatChunksRepository {
    /** Forgets every chat's last chunk (after a reconnect the newest messages must be fetched again). */
    fun forgetLastChunks(): Completable

    /** The chat's chunks now and after every change. */
    fun observeChunks(chatJid: String): Observable<List<ChatHistoryElement>>

    /** A new newest message extends the chat's last chunk. */
    fun updateLastChunk(chatJid: String, chatHistoryElement: ChatHistoryElement): Completable

    /** A loaded history page (in direction from the account's message accountUid) becomes or joins a chunk. */
    fun updateChunks(
        chatJid: String,
        accountUid: String?,
        messages: ArrayList<ChatHistoryElement>,
        direction: Direction
    ): Completable

    /** Drops the chunks not held in the cache. */
    fun releaseNotCashedChunks(chatJid: String): Completable
}
