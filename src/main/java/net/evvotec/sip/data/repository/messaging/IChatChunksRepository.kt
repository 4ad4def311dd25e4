package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.Direction
import java.util.ArrayList

interface IChatChunksRepository {
    val chunkUpdates: Completable
    fun addChatHistoryElement(
        chatJid: String,
        element: ChatHistoryElement
    ): Completable

    /**
     * prevMessageUid and direction are passed together with the full sorted element list.
     */
    fun addChatHistoryChunk(
        chatJid: String,
        prevMessageUid: String,
        allSortedElements: ArrayList<ChatHistoryElement>,
        direction: Direction
    ): Completable

    fun deleteChatHistory(chatJid: String): Completable
    /**
     * Each emission pairs the element list with a second element that may be null.
     */
    fun observeChunks(chatJid: String):
        Observable<Pair<ArrayList<ChatHistoryElement>, ChatHistoryElement?>>
}
