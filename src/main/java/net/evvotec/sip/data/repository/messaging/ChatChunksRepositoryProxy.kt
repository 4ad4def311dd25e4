/*
 * Turns domain messaging data into chunk elements and hands chunk work to the chat chunks
 * repository. A history result is flattened into one list of id-bearing entries. A single message
 * is forwarded only when its id is present. Syncing and deleting pass straight through to
 * forgetting last chunks and releasing uncached chunks.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.repository.messaging.IChatChunksRepositoryProxy

@UserScope
class ChatChunksRepositoryProxy(
    private val chatChunksRepository: IChatChunksRepository
) : IChatChunksRepositoryProxy {
    override fun saveHistoryChunk(
        chatJid: String,
        accountUid: String?,
        direction: Direction,
        messageHistoryResult: MessageHistoryResult
    ): Completable {
        // Only entries with a non-empty id can bound a chunk
        val messages = arrayListOf<ChatHistoryElement>().apply {
            // The list is concatenated, not sorted: messages first, then affiliation updates, then
            // subject updates. For example, two messages, an affiliation with a null id and one
            // subject update give three elements.
            addAll(
                messageHistoryResult.messages
                    .filter { !it.id.isNullOrEmpty() }
                    .map { ChatHistoryElement(it.timestamp, it.id!!) }
            )
            addAll(
                messageHistoryResult.affiliationUpdates
                    .filter { !it.id.isNullOrEmpty() }
                    .map { ChatHistoryElement(it.timestamp, it.id!!) }
            )
            addAll(
                messageHistoryResult.subjectUpdates
                    .filter { !it.id.isNullOrEmpty() }
                    .map { ChatHistoryElement(it.timestamp, it.id!!) }
            )
        }

        return chatChunksRepository.updateChunks(chatJid, accountUid, messages, direction)
    }

    override fun saveMessageChunk(chatJid: String, message: Message): Completable {
        val id = message.id
        // A missing id touches no chunk and triggers no refresh emission.
        if (id.isNullOrEmpty()) return Completable.complete()

        return chatChunksRepository.updateLastChunk(chatJid, ChatHistoryElement(message.timestamp, id))
    }

    override fun syncChunks(): Completable =
        chatChunksRepository.forgetLastChunks()

    override fun observeChunks(chatJid: String): Observable<List<ChatHistoryElement>> =
        chatChunksRepository.observeChunks(chatJid)

    override fun deleteChunks(chatJid: String): Completable =
        chatChunksRepository.releaseNotCashedChunks(chatJid)
}
