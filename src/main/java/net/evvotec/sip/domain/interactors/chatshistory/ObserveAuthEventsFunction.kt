/*
 * For each events-processor event, whatever its value, re-reads the stored groups bar, so each
 * event yields one freshly read bar.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import rx.Observable
import rx.functions.Func1

internal class ObserveAuthEventsFunction(private val provider: CompanySmsGroupProvider) :
    Func1<Any?, Observable<CompanySmsGroupsBar>> {
    override fun call(event: Any?): Observable<CompanySmsGroupsBar> {
        return provider.observeCompanySmsGroupsBar()
    }
}
