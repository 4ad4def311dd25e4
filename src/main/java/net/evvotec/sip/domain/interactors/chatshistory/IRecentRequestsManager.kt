package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.processors.BehaviorProcessor

interface IRecentRequestsManager {
    /**
     * A BehaviorProcessor replays the latest timestamp list to each new subscriber.
     */
    fun getRecentRequests(): BehaviorProcessor<ArrayList<Long>>
    fun clearRecentRequests()
    fun removeRecentRequest(timestamp: Long)
    fun shutdown()
}
