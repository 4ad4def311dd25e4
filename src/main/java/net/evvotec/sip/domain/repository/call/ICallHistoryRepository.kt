package net.evvotec.sip.domain.repository.call

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
// CallsTab is nested in the fragment (as in the app); the repository stores the tab by its name.
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment

/**
 * The call history: pages fetched from the server into the local calls table, the grouped history
 * read back from it, the selected tab and the count of missed calls not yet seen.
 */
interface ICallHistoryRepository {

    /** Drops the stored calls and the call database (on logout). */
    fun clear()

    fun getCallsTab(): CallHistoryFragment.CallsTab

    fun setCallsTab(tab: CallHistoryFragment.CallsTab)

    /** Where the next page starts (stored after each page); null when none is stored. */
    fun getSearchQuery(): String?

    /**
     * Fetches up to [page] records starting after [searchQuery] (null: the first page), stores them
     * and signals [observeCallHistory] to re-read; emits the fetched records.
     */
    fun requestCallHistory(page: Int, searchQuery: String?): Single<Array<CallLogRecord>>

    /** The stored history grouped into entries, newest first; re-read after each fetched page. */
    fun observeCallHistory(): Flowable<List<CallEntry>>

    /** Every stored record, newest first, after each change (the records of [observeCallHistory]). */
    fun observeCallLog(): Flowable<List<CallLogRecord>>

    /** Emits when the history must be fetched again from the start. */
    fun observeHistoryChanges(): Observable<Unit>

    /** Asks the observers of [observeHistoryChanges] to fetch the history again. */
    fun notifyHistoryChanged()

    /** A new call was logged elsewhere (e.g. a missed call push): the history is fetched again. */
    fun refreshHistory()

    fun deleteCallRecord(callRecord: CallLogRecord): Completable

    fun reportSpamCall(callLogRecord: CallLogRecord): Completable

    /** The stored count of missed calls not yet seen, then the count after each change. */
    fun queryMissedCallsCount(): Observable<Int>

    fun incrementMissedCallsCount()

    fun resetMissedCallsCount()
}
