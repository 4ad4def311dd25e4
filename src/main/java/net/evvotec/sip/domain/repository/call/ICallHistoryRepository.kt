package net.evvotec.sip.domain.repository.call

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.flowable.FlowableSubscribeOn
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment

interface ICallHistoryRepository {

    fun getCallsTab(): CallHistoryFragment.CallsTab

    fun setCallsTab(tab: CallHistoryFragment.CallsTab)

    fun getSearchQuery(): String?

    fun loadHistory(): ObservableSubscribeOn<List<CallLogRecord>>

    /**
     * Looks a record up by both recordId and acdCallHistoryId, and the result may be null.
     */
    fun getCallRecord(recordId: Int, acdCallHistoryId: String): SingleSubscribeOn<CallLogRecord?>

    fun deleteCallRecord(callRecord: CallLogRecord): CompletableSubscribeOn

    fun markAllRead()

    fun clearHistory()

    fun refreshHistory()

    fun onHistoryDisplayed()

    /**
     * subscribeOn is applied, so subscription work runs on the scheduler the implementation picks;
     * each Unit only signals a change.
     */
    fun observeHistoryUpdates(): FlowableSubscribeOn<Unit>

    fun observeCallLog(): ObservableSubscribeOn<List<CallLogRecord>>

    /** The stored count of missed calls not yet seen, then the count after each change. */
    fun queryMissedCallsCount(): Observable<Int>

    fun incrementMissedCallsCount()

    fun resetMissedCallsCount()
}
