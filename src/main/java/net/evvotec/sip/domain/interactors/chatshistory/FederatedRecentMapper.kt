/*
 * Maps a federated recent-history result to a ready query state, keeping only its
 * queryFetchResult; nothing else is carried over.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal object FederatedRecentMapper : Function<RecentHistoryResult, QueryState.Ready> {
    override fun apply(t: RecentHistoryResult) =
        QueryState.Ready(queryFetchResult = t.queryFetchResult)
}
