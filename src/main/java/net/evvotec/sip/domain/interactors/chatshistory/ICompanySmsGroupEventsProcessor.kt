package net.evvotec.sip.domain.interactors.chatshistory

import rx.Observable

/** The changes of the company SMS groups, as CompanySmsGroupProvider rereads the bar on them. */
interface ICompanySmsGroupEventsProcessor {
    fun getEvents(): Observable<CompanySmsGroupEvent>
}
