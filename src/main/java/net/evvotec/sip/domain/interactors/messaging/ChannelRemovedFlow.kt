/*
 * Turns a removed channel id into a stream: the interactor processes the chat deletion, and only
 * after that completes is the same id emitted.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class ChannelRemovedFlow(private val interactor: CompanySmsRecentInteractor) :
    Function<String, Observable<String>> {
    override fun apply(it: String): Observable<String> {
        return interactor.processChatDeletedEventUseCase(it)
            .andThen(Observable.just(it))
    }
}
