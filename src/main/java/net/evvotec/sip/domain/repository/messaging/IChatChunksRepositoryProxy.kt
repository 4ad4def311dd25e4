/*
 * Declares chunked chat history on RxJava 3. Chunks are observed per chat id as lists of
 * ChatHistoryElement. A single Message or a fetched MessageHistoryResult with its Direction is
 * saved into them. Syncing and deleting chunks also return Completables.
 */
package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult

interface IChatChunksRepositoryProxy {
    fun observeChunks(chatId: String): Observable<List<ChatHistoryElement>>
    fun saveMessageChunk(chatId: String, message: Message): Completable
    fun saveHistoryChunk(
        chatId: String,
        fromId: String?,
        type: Direction,
        history: MessageHistoryResult
    ): Completable

    fun syncChunks(): Completable
    fun deleteChunks(chatId: String): Completable
}
