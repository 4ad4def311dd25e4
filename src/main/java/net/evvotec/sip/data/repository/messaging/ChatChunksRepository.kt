/*
 * Stores each chat's history chunks through the data manager and publishes the freshly read chunk
 * list of a chat after every write path. forgetLastChunks, updateLastChunk, updateChunks and
 * releaseNotCashedChunks all run their database steps in sequence and finish with refreshChunks.
 * refreshChunks reads the chunks again and emits them on a subject shared by all chats.
 * observeChunks filters that subject to one jid.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.db.IDataManagerChatChunks
import net.evvotec.sip.data.datasource.storages.cache.IChunksCache
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable

@UserScope
class ChatChunksRepository(
    val dataManager: IDataManagerChatChunks,
    val chunksCache: IChunksCache
) : IChatChunksRepository {
    /**
     * Each pair carries a chat jid with its chunk list. A PublishSubject replays nothing to new
     * subscribers, so observeChunks adds its own initial read.
     */
    private val chunksSubject = PublishSubject.create<Pair<String, List<ChatHistoryElement>>>()

    override fun forgetLastChunks(): Completable {
        // Forgetting runs first, then every chat jid is refreshed. With delayErrors false, the
        // first failing refresh ends the whole Completable. An empty jid list simply completes.
        return Completable
            .fromAction(dataManager::forgetLastChunks)
            .andThen(
                Single.fromCallable(dataManager::getChatJids)
            )
            .flattenAsObservable { it }
            .flatMapCompletable(::refreshChunks, false)
    }

    /**
     * Subscribers get the list read at subscription plus each later refresh of this jid.
     */
    override fun observeChunks(chatJid: String): Observable<List<ChatHistoryElement>> =
        chunksSubject
            .filter { (jid, _) -> chatJid == jid }
            .map { (_, chunksList) -> chunksList }
            .mergeWith(
                Single.fromCallable { dataManager.getChatHistoryChunks(chatJid) }
            )

    override fun updateLastChunk(
        chatJid: String,
        chatHistoryElement: ChatHistoryElement
    ): Completable {
        // Null means no last chunk is cached for this chat, so a new one is built from the message
        // status instead.
        val cachedMinTimestamp = chunksCache.getLastChunkTimestamp(chatJid)
        val updateChunkCompletable: Completable =
            if (cachedMinTimestamp == null) {
                insertLastChunkAndUpdateBoundary(chatJid, chatHistoryElement.timestamp, chatHistoryElement.id)
            } else {
                // Extends the cached chunk to the new element, then inserts a chunk from the
                // cached timestamp to the element id. An error in either step switches to the
                // fresh-chunk path, even after the first step has succeeded.
                Completable
                    .fromAction {
                        dataManager.updateChunk(
                            chatJid,
                            cachedMinTimestamp,
                            chatHistoryElement.timestamp,
                            chatHistoryElement.id
                        )
                    }
                    .andThen(Completable.fromAction {
                        dataManager.insertChunk(chatJid, cachedMinTimestamp, chatHistoryElement.id)
                    })
                    // Falls back to inserting a new last chunk when the cached one can't be updated
                    .onErrorResumeNext {
                        insertLastChunkAndUpdateBoundary(chatJid, chatHistoryElement.timestamp, chatHistoryElement.id)
                    }
            }

        // The refresh reads chunks only after both the chunk step and the element write.
        return updateChunkCompletable
            .andThen(Completable.fromAction {
                dataManager.addChatHistoryElement(chatJid, chatHistoryElement)
            })
            .andThen(refreshChunks(chatJid))
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun updateChunks(
        chatJid: String,
        accountUid: String?,
        messages: ArrayList<ChatHistoryElement>,
        direction: Direction
    ): Completable =
        Single.fromCallable {
            // The returned start timestamp and end uid pass through insertChunk's skip rule. The
            // boundary update and refresh run either way.
            dataManager.updateChunks(
                chatJid = chatJid,
                messages = messages,
                clientAccountUid = accountUid,
                direction = direction
            )
        }.flatMapCompletable { (timestamp, endUid) ->
            insertChunk(chatJid, timestamp, endUid)
        }.andThen(Completable.fromAction {
            dataManager.updateChunksBoundaries(chatJid, messages, accountUid, direction)
        }).andThen(refreshChunks(chatJid))

    /**
     * The current chunks are handed to releaseNotCachedChunks, whose resulting pair may become a
     * new chunk before the refresh.
     */
    override fun releaseNotCashedChunks(chatJid: String): Completable =
        Single.fromCallable { dataManager.getChunks(chatJid) }
            .flatMap { cachedChunks ->
                Single.fromCallable { dataManager.releaseNotCachedChunks(chatJid, cachedChunks) }
            }
            .flatMapCompletable { (timestamp, endUid) -> insertChunk(chatJid, timestamp, endUid) }
            .andThen(refreshChunks(chatJid))

    /**
     * The subject only ever gets onNext, so a failed read fails just this Completable and never
     * terminates observeChunks streams.
     */
    fun refreshChunks(chatJid: String): Completable =
        Single.fromCallable { dataManager.getChatHistoryChunks(chatJid) }
            .doOnSuccess { chunks -> chunksSubject.onNext(chatJid to chunks) }
            .ignoreElement()

    // Nothing is inserted without a start timestamp (-1 means none) or an end uid
    private fun insertChunk(chatJid: String, timestamp: Long, endUid: String?) =
        if (timestamp == -1L || endUid.isNullOrEmpty()) {
            Completable.complete()
        } else {
            Completable.fromAction {
                dataManager.insertChunk(chatJid, timestamp, endUid)
            }
        }

    /**
     * The chunk bounds come from getMessageStatus, not from the element itself.
     */
    private fun insertLastChunkAndUpdateBoundary(chatJid: String, timestamp: Long, uid: String): Completable =
        Single
            .fromCallable {
                dataManager.getMessageStatus(
                    chatJid = chatJid,
                    uid = uid,
                    timestamp = timestamp
                )
            }
            .flatMapCompletable { (chunkTimestamp, endUid) ->
                insertChunk(chatJid, chunkTimestamp, endUid)
            }
}
