package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.processors.BehaviorProcessor
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState

interface IRecentRequestsManager {
    /**
     * A BehaviorProcessor replays the latest chats history state to each new subscriber.
     */
    fun getRecentRequests(): BehaviorProcessor<ChatHistoryState>
    fun clearRecentRequests()
    fun removeRecentRequest(timestamp: Long)
    fun shutdown()
}
