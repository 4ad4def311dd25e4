package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.callhistory.ContactCallEntry
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment

/**
 * The call history section's use cases, as the call history list asks for them: the paged list
 * (loaded page by page, delivered through [observeCallHistory]), the tab, read marks, and the
 * presence of the contacts in the list.
 */
interface ICallHistoryInteractor {

    /** The presence of the contact with this jid; the key tells the presence subscriptions apart. */
    fun observePresence(jid: String, presenceKey: String?): Observable<Presence>

    /**
     * Loads the page after [pageToken] (the first page for null) into the history; emits whether
     * this was the last page. The entries arrive through [observeCallHistory].
     */
    fun loadCallHistory(pageToken: String?): Single<Boolean>

    /** Whether the hunt group missed calls tab is offered. */
    fun isHGCallHistoryEnabled(): Single<Boolean>

    fun getSelectedTab(): CallHistoryFragment.CallsTab

    fun setSelectedTab(tab: CallHistoryFragment.CallsTab)

    /** Emits when the history must be reloaded from the start (e.g. changed elsewhere). */
    fun observeRefreshRequests(): Observable<Unit>

    /** The loaded history of the selected tab, each call with its contact when one matches. */
    fun observeCallHistory(): Flowable<List<ContactCallEntry>>

    /** Where the next page starts; null when no page was loaded. */
    fun getNextPageToken(): String?

    fun markCallHistoryRead()

    fun clearMissedCallNotifications()
}
