/*
 * When run, records endUid as the end boundary of chunk chunkId for chatJid in the repository's
 * chunks cache.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.functions.Action

class ChunkBoundaryAction(val repository: ChatChunksRepository,
                          val chatJid: String,
                          val chunkId: Long,
                          val endUid: String) : Action {

    override fun run() {
        repository.chunksCache.setEndBoundary(chunkId, chatJid, endUid)
    }
}
