/*
 * Ignores the value it receives and re-reads the stored groups bar from the provider after the
 * server request has saved new groups.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import rx.Observable
import rx.functions.Func1

internal class CompanySmsGroupsChatsFunction(private val provider: CompanySmsGroupProvider) :
    Func1<Any?, Observable<CompanySmsGroupsBar>> {
    override fun call(result: Any?): Observable<CompanySmsGroupsBar> {
        return provider.observeCompanySmsGroupsBar()
    }
}
