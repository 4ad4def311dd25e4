package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.ModificationSource
import net.evvotec.sip.domain.model.chatshistory.RecentChat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

/**
 * Runs on the processor's worker thread: a forward (0), initial (1) or reverse (3) result moves the
 * loaded history boundaries; a by-demand (2) result leaves them.
 */
internal class HistoryResultRunnable(
    private val processor: Recent3ChatsHistoryProcessor,
    private val result: RecentHistoryResult,
    private val code: Int
) : Runnable {
    override fun run() {
        if (code != 2) {
            processor.loadedHistoryBoundaries.addRegularChats(
                ChatsHistory(result.chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) })
            )
        }
    }
}
