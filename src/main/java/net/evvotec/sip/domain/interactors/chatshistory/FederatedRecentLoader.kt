/*
 * Builds the federated recent-history stream: it fetches the channel jids, loads their history,
 * and maps each result to a ready query state.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class FederatedRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Unit, Flowable<*>> {
    /**
     * Loading is emitted first on subscription. LATEST backpressure keeps only the newest result
     * when downstream lags. Any error is handed to FederatedRecentErrorHandler, which supplies the
     * replacement stream.
     */
    override fun apply(t: Unit) = processor.messagingRepository.getFederatedChannelJids()
        .flatMapObservable(FederatedChannelJidsLoader(processor))
        .toFlowable(BackpressureStrategy.LATEST)
        .map<QueryState>(FederatedRecentMapper)
        .onErrorResumeNext(FederatedRecentErrorHandler(processor))
        .startWithItem(QueryState.Loading)
}
