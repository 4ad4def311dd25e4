package net.evvotec.sip.data.datasource.rest.gateways.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.calls.CallRecordsData
import net.evvotec.sip.data.model.calls.SpamReport
import net.evvotec.sip.data.model.huntgroup.StatusByGUID

/** The server's call history: its pages, the hunt-group calls' statuses and spam reports. */
interface ICallHistoryGateway {

    /** Up to [page] calls, starting after the call id [searchQuery] (null: the newest). */
    fun getCallHistory(page: Int, searchQuery: String?): Single<CallRecordsData>

    /** The statuses of the hunt-group calls [callIdentities] between [from] and [to], by call identity. */
    fun getHgStatuses(from: String, to: String, callIdentities: List<String>): Single<Map<String, StatusByGUID>>

    fun reportSpamCall(spamReport: SpamReport): Completable
}
