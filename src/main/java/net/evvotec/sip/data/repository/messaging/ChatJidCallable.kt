/*
 * Loads chat data for one chatJid: mode 0 returns the cached chunks, and any other mode reads the
 * chat's start-boundary message uid from the cache and returns the data manager's message
 * observation starting from it.
 */
package net.evvotec.sip.data.repository.messaging

import java.util.concurrent.Callable

class ChatJidCallable(val repository: ChatChunksRepository, val chatJid: String, val mMode: Int) : Callable<Any?> {

    override fun call(): Any? {
        return when (mMode) {
            LOAD_MESSAGES -> repository.chunksCache.getChunks(chatJid)
            else -> {
                val chunkId = repository.chunksCache.getStartBoundaryMessageUid(chatJid)
                repository.dataManager.observeMessages(chatJid, chunkId)
            }
        }
    }

    companion object {
        private const val LOAD_MESSAGES: Int = 0
    }
}
