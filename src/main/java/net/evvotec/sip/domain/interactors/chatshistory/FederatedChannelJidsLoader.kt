/*
 * Loads federated recent history for a collection of channel jids by passing the collection
 * unchanged to the messaging repository. It serves the flatMapObservable step of
 * FederatedRecentLoader.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class FederatedChannelJidsLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Collection<String>, ObservableSource<RecentHistoryResult>> {
    override fun apply(t: Collection<String>) = processor.messagingRepository.getFederatedRecentHistory(t)
}
