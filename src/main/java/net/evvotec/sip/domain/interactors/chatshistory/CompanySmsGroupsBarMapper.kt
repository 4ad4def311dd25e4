/*
 * For each cached bar, emits that bar at once, then runs the request-and-save use case and
 * re-reads the stored bar for each item it emits.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import net.evvotec.sip.utils.extensions.toRxJava1Observable
import rx.Emitter
import rx.Observable
import rx.functions.Func1

internal class CompanySmsGroupsBarMapper(private val provider: CompanySmsGroupProvider) :
    Func1<CompanySmsGroupsBar, Observable<CompanySmsGroupsBar>> {
    override fun call(cachedBar: CompanySmsGroupsBar): Observable<CompanySmsGroupsBar> {
        val localGroupsObservable = Observable.just(cachedBar)

        val groupsForUpdateObservable =
            provider.requestAndSaveCompanySmsGroupsUseCase().toObservable()
                .toRxJava1Observable(Emitter.BackpressureMode.BUFFER)
                .flatMap(CompanySmsGroupsChatsFunction(provider))

        // concat subscribes to the server request only after the cached bar is emitted, so
        // subscribers get the cached bar before any refreshed one.
        return Observable.concat(
            localGroupsObservable,
            groupsForUpdateObservable
        )
    }
}
