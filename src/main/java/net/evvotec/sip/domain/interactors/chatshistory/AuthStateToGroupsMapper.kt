/*
 * Picks the group-bar stream for an authentication state. When connected, it merges the cached bar
 * plus a server refresh with a fresh bar read on each events-processor event, or nothing if no
 * processor is set. Otherwise it reads the stored bar once.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import rx.Observable
import rx.functions.Func1

internal class AuthStateToGroupsMapper(private val provider: CompanySmsGroupProvider) :
    Func1<Boolean, Observable<CompanySmsGroupsBar>> {
    override fun call(connected: Boolean): Observable<CompanySmsGroupsBar> {
        if (connected) {
            val observeCompanySmsGroupsBar = provider.observeCompanySmsGroupsBar()
            return Observable.merge(
                observeCompanySmsGroupsBar
                    .flatMap(CompanySmsGroupsBarMapper(provider)),
                provider.eventsProcessor?.getEvents()?.flatMap(ObserveAuthEventsFunction(provider)) ?: Observable.empty()
            )
        } else {
            return provider.observeCompanySmsGroupsBar()
        }
    }
}
