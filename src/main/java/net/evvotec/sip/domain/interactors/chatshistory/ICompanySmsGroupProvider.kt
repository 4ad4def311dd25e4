package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import rx.Observable

/** The company SMS groups bar of the chats list, kept up to date. RxJava 1 types. */
interface ICompanySmsGroupProvider {
    fun setEventsProcessor(eventsProcessor: ICompanySmsGroupEventsProcessor)
    fun observeCompanySmsGroups(): Observable<CompanySmsGroupsBar>
}
