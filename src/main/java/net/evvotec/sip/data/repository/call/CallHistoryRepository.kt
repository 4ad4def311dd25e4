/*
 * Serves the user's call history from three sources: a content-provider calls table, a remote
 * gateway and preference storage. Remote pages from requestCallHistory get hunt-group statuses
 * from chunked requests, can be passed to CallStoreAction and cached as caller names, and become
 * CallLogRecord arrays. Each successful page emits on callHistoryRefresh, the refresh trigger for
 * observeCallHistory, which reads the calls table and groups its rows into CallEntry items.
 * Missed-call counts live in preferences, and every change is signalled on missedCallsChanges so
 * queryMissedCallsCount re-reads the count. Nearly all work is subscribed on the IO scheduler.
 */
package net.evvotec.sip.data.repository.call

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.db.DataManagerCalls
import net.evvotec.sip.data.datasource.db.calls.CallDatabase
import net.evvotec.sip.data.datasource.db.calls.cname.CNameEntity
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.CallStoreAction
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway
import net.evvotec.sip.data.datasource.storages.CallHistoryStorage
import net.evvotec.sip.data.model.calls.Call
import net.evvotec.sip.data.model.calls.CallEntity
import net.evvotec.sip.data.model.calls.CallRecordsData
import net.evvotec.sip.data.model.calls.Caller
import net.evvotec.sip.data.model.calls.Feedback
import net.evvotec.sip.data.model.calls.SpamReport
import net.evvotec.sip.data.model.contact.mapper.CallLogDataMapper
import net.evvotec.sip.data.model.huntgroup.StatusByGUID
import net.evvotec.sip.data.utils.providers.RefreshableValueProvider
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.callhistory.CallLogRecordReason
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * One instance per user scope, so the three signal fields below are shared by every caller in that
 * scope.
 */
@UserScope
@StabilityInferred(parameters = 0)
class CallHistoryRepository(
    val gateway: ICallHistoryGateway,
    val callLogMapper: CallLogDataMapper,
    val storage: CallHistoryStorage,
    val database: CallDatabase,
    val dataManager: DataManagerCalls,
    val appConfigRepository: IAppConfigRepository
) : ICallHistoryRepository {

    /**
     * Refresh trigger handed to the RefreshableValueProvider in observeCallHistory; emitted after
     * a record is deleted and after each successful requestCallHistory.
     */
    val callHistoryRefresh: PublishProcessor<Unit> = PublishProcessor.create()
    /**
     * A PublishSubject gives no value to late subscribers, which is why queryMissedCallsCount
     * reads the stored count once before listening here.
     */
    val missedCallsChanges: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emitted only by notifyHistoryChanged and refreshHistory; it is separate from
     * callHistoryRefresh and does not trigger the calls-table query.
     */
    val historyChanges: PublishSubject<Unit> = PublishSubject.create()
    val logger: ILogger by lazyLogger(this, AppSoftwareLevel.Repository, AppFeature.User.Calls)

    override fun clear() {
        // Each clear step runs in its own try block, so a failure in clearing calls still lets the
        // database tables be cleared; errors are logged and not rethrown.
        for (function in listOf(dataManager::clearCalls, database::clearAllTables)) {
            try {
                function()
            } catch (e: Exception) {
                logger.error(e, null)
            }
        }
    }

    override fun observeHistoryChanges(): Observable<Unit> {
        // subscribeOn only moves the subscription; values arrive on whichever thread calls
        // notifyHistoryChanged.
        return historyChanges.subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun setCallsTab(tab: CallHistoryFragment.CallsTab) {
        // The enum name is stored so that getCallsTab can restore it with valueOf.
        storage.prefs.setCallsTabState(tab.name)
    }

    override fun observeCallHistory(): Flowable<List<CallEntry>> {
        val provider = RefreshableValueProvider<List<CallEntry>>(false, callHistoryRefresh) {
            val records = ArrayList<CallLogRecord>()
            // Rows are read newest first, and the grouping below depends on that order, because it
            // subtracts each later record's date from the main record's date; a null cursor leaves
            // the list empty.
            dataManager.contentResolver.query(SoftphoneContract.Calls.CONTENT_URI, null, null, null, "time DESC")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        // Missing text columns become empty strings and missing numbers become 0,
                        // while contact_id stays nullable.
                        records.add(
                            CallLogRecord(
                                DbExtensions.getString(cursor, "call_id") ?: "",
                                DbExtensions.getLong(cursor, "time", 0L),
                                DbExtensions.getLong(cursor, "duration", 0L),
                                DbExtensions.getInt(0, cursor, "type"),
                                DbExtensions.getString(cursor, "contact_id"),
                                DbExtensions.getString(cursor, "contact_name") ?: "",
                                DbExtensions.getString(cursor, "phone") ?: "",
                                CallLogRecordReason.fromValue(DbExtensions.getString(cursor, "reason")),
                                DbExtensions.getString(cursor, "call_type") ?: "",
                                DbExtensions.getString(cursor, "call_identity") ?: "",
                                DbExtensions.getString(cursor, "hg_name") ?: "",
                                DbExtensions.getString(cursor, "hg_status") ?: "",
                                DbExtensions.getString(cursor, "hg_answered_by") ?: "",
                                DbExtensions.getString(cursor, "hg_client_name") ?: "",
                                DbExtensions.getInt(0, cursor, "hg_answered_id")
                            )
                        )
                    } while (cursor.moveToNext())
                }
            }
            // Groups consecutive records of the same caller that lie within an hour of the entry's main record
            val entries = ArrayList<CallEntry>()
            var entry: CallEntry? = null
            for (record in records) {
                if (entry != null) {
                    // Hunt-group records group only when the caller and time rule match and the
                    // group name, status and answered-by all match too.
                    val grouped = if (entry.mainRecord.featureCallType == "hg") {
                        CallEntry.isSameCaller(entry.mainRecord, record) &&
                            entry.mainRecord.date - record.date < 3600000L &&
                            entry.mainRecord.hgName == record.hgName &&
                            entry.mainRecord.hgStatus == record.hgStatus &&
                            entry.mainRecord.hgAnsweredBy == record.hgAnsweredBy
                    } else {
                        // The hour is measured from the entry's main record, not from the previous
                        // record. With a main record at 10:00, a record at 9:30 is 1,800,000 ms
                        // away and joins the entry; one at 8:59 is 3,660,000 ms away and starts a
                        // new entry.
                        CallEntry.isSameCaller(entry.mainRecord, record) &&
                            entry.mainRecord.date - record.date < 3600000L
                    }
                    if (grouped) {
                        entry.records.add(record)
                        continue
                    }
                }
                // A record that was not grouped becomes the main record that all following records
                // are compared with.
                entry = CallEntry(record)
                entries.add(entry)
            }
            entries
        }
        return provider.flowable.subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun notifyHistoryChanged() {
        historyChanges.onNext(Unit)
    }

    /**
     * Emits only historyChanges, so observeCallHistory is not re-queried by this call.
     */
    override fun refreshHistory() = notifyHistoryChanged()

    /**
     * Flattens the records list of every entry in entry order.
     */
    override fun observeCallLog(): Flowable<List<CallLogRecord>> =
        observeCallHistory().map { entries -> entries.flatMap { it.records } }

    /** Removes the record's row from the calls table, then re-reads the history. */
    override fun deleteCallRecord(callRecord: CallLogRecord): Completable =
        Completable.fromAction {
            // Rows are matched by call_id alone.
            dataManager.contentResolver.delete(
                SoftphoneContract.Calls.CONTENT_URI, "call_id = ?", arrayOf(callRecord.callId)
            )
            // Emitted after the delete so the re-read history no longer contains the row.
            callHistoryRefresh.onNext(Unit)
        }.subscribeOn(Rx3Schedulers.ioScheduler())

    override fun incrementMissedCallsCount() {
        // Reads the stored count, adds one and writes it back before signalling.
        val count = storage.prefs.getMissedCallsCount() + 1
        storage.prefs.setMissedCallsCount(count)
        missedCallsChanges.onNext(Unit)
    }

    override fun requestCallHistory(page: Int, searchQuery: String?): Single<Array<CallLogRecord>> {
        var callRecords: Single<CallRecordsData> = gateway.getCallHistory(page, searchQuery).flatMap { callRecordsData ->
            val lastCallId = (callRecordsData.mCallEntities.lastOrNull() ?: return@flatMap mergeRecordsWithHGStatus(callRecordsData)).mCallId
            // The last call id is saved when this request carries a search query or when no search
            // query is stored, so a plain request never overwrites it while a stored search
            // exists.
            if (searchQuery != null || storage.prefs.getSearchQuery().isNullOrEmpty()) {
                storage.prefs.setLastCallId(lastCallId!!)
            }
            mergeRecordsWithHGStatus(callRecordsData)
        }
        if (CallScapeApp.isCallStorageEnabled()) {
            // A null search query marks the request as initial for CallStoreAction.
            val isInitialRequest = searchQuery == null
            // toSingleDefault passes the same data on once the store action completes, and an
            // error in the action fails the whole request.
            callRecords = callRecords.flatMap { callRecordsData ->
                Completable.fromAction(CallStoreAction(this, callRecordsData, isInitialRequest, 1))
                    .toSingleDefault(callRecordsData)
            }
        }
        // Server dates and durations are widened to Long, and the hunt-group fields filled in by
        // the merge are copied across.
        var callLogRecords: Single<Array<CallLogRecord>> = callRecords.map { callRecordsData ->
            callRecordsData.mCallEntities.map { entity ->
                CallLogRecord(
                    entity.mCallId,
                    entity.mDate.toLong(),
                    entity.mDuration.toLong(),
                    entity.mCallType,
                    entity.mContactId,
                    entity.mContactName,
                    entity.mPhoneNumber,
                    CallLogRecordReason.fromValue(entity.mReason),
                    entity.mFeatureCallType,
                    entity.mCallIdentity,
                    entity.mHgName,
                    entity.mHgStatus,
                    entity.mHgAnsweredBy,
                    entity.mHgClientName,
                    entity.hgAnsweredAccountId
                )
            }.toTypedArray()
        }
        if (CallScapeApp.isCallStorageEnabled()) {
            // Only records with both a phone number and a contact name are cached; the formatted
            // number uses the default locale's country, or is empty when the number is invalid.
            callLogRecords = callLogRecords.flatMap { records ->
                val dao = database.cNameDao()
                val cNames = records
                    .filter { it.phoneNumber.isNotEmpty() && it.contactName.isNotEmpty() }
                    .map { record ->
                        val phone = record.phoneNumber
                        val formattedPhone = if (PhoneUtils.isValidNumber(phone)) {
                            PhoneUtils.formatNumber(phone, Locale.getDefault().country)
                        } else {
                            ""
                        }
                        CNameEntity(phone, record.contactName, formattedPhone!!)
                    }
                // The records continue downstream only after the insert completes.
                dao.insert(cNames).toSingleDefault(records)
            }
        }
        // The refresh is emitted only on success, so a failed page leaves observeCallHistory
        // unchanged.
        return callLogRecords
            .doOnSuccess { callHistoryRefresh.onNext(Unit) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Mutates the hunt-group entities in place and returns the same CallRecordsData object.
     */
    private fun mergeRecordsWithHGStatus(callRecordsData: CallRecordsData): Single<CallRecordsData> {
        val requests = ArrayList<Single<Map<String, StatusByGUID>>>()
        val hgCalls = callRecordsData.mCallEntities.filterTo(ArrayList()) { it.mFeatureCallType == "hg" }
        requestHgStatuses(hgCalls, requests)
        // Without this guard, zipping zero requests would not yield the unchanged data.
        return if (requests.isNotEmpty()) {
            // zip waits for every chunk request, and one failed request fails the whole merge.
            Single.zip(requests) { statuses -> statuses.toList() }.map { hgMapStatusList ->
                for (hgMapStatus in hgMapStatusList) {
                    @Suppress("UNCHECKED_CAST")
                    for ((key, value) in hgMapStatus as Map<String, StatusByGUID>) {
                        for (entity in callRecordsData.mCallEntities) {
                            if (entity.mCallIdentity == key) {
                                // Locale.ROOT keeps the uppercasing independent of the device
                                // language.
                                entity.mHgStatus = value.status.uppercase(Locale.ROOT)
                                val answeredBy = value.answeredBy
                                // Prefers a non-empty answerer name, then the answerer's number,
                                // then an empty string.
                                entity.mHgAnsweredBy = answeredBy?.name?.takeIf { it.isNotEmpty() }
                                    ?: answeredBy?.number
                                    ?: ""
                                // Only positive account ids are kept; anything else, or a missing
                                // answerer, becomes -1.
                                entity.hgAnsweredAccountId = value.answeredBy?.accountId?.takeIf { it > 0 } ?: -1
                            }
                        }
                    }
                }
                callRecordsData
            }
        } else {
            Single.just(callRecordsData)
        }
    }

    // Requests statuses for calls within the configured period before the newest one in configured chunks, then continues with older calls
    fun requestHgStatuses(hgCalls: ArrayList<CallEntity>, requests: ArrayList<Single<Map<String, StatusByGUID>>>) {
        // The recursion ends when no older calls remain.
        if (hgCalls.isEmpty()) {
            return
        }
        // The window ends one hour after the newest call (the list's first, assumed newest-first)
        // and starts the configured number of days before that end. For a newest call at T and a
        // 30-day period, the range is T-30d+1h to T+1h, both ends inclusive.
        val endTime = hgCalls.first().mDate.toLong() + 3600000L
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = endTime
        // Calendar subtracts whole days in the default time zone, so a daylight-saving change
        // inside the period shifts the start by an hour.
        calendar.add(Calendar.DAY_OF_YEAR, -appConfigRepository.getHgStatusPeriodDays())
        val startTime = calendar.timeInMillis
        val callsInRange = hgCalls.filterTo(ArrayList()) { it.mDate.toLong() in startTime..endTime }
        val callIdentities = callsInRange.map { it.mCallIdentity }.distinct()
        // Every chunk is sent with the same from/to window. For 120 distinct identities in range
        // and a chunk size of 50, this adds three requests of 50, 50 and 20.
        for (chunk in callIdentities.chunked(appConfigRepository.getHgStatusChunkSize())) {
            val dateFormat = TimeUtils.serverDateFormat
            val from = dateFormat.format(Date(startTime))
            val to = dateFormat.format(Date(endTime))
            requests.add(gateway.getHgStatuses(from, to, chunk).subscribeOn(Rx3Schedulers.ioScheduler()))
        }
        // The last in-range call is the oldest one only in newest-first order. The next pass takes
        // the newest of the remaining calls and builds a new window, so a call at T-40d with a
        // 30-day period gets a window ending at T-40d+1h.
        val olderCalls = hgCalls.filterTo(ArrayList()) { it.mDate.toLong() < callsInRange.last().mDate.toLong() }
        requestHgStatuses(olderCalls, requests)
    }

    override fun queryMissedCallsCount(): Observable<Int> {
        // The first source emits the stored count and completes; the second then re-reads the
        // count on every change signal.
        return Observable.concat(
            Observable.fromCallable { storage.prefs.getMissedCallsCount() },
            missedCallsChanges.observeOn(Rx3Schedulers.ioScheduler()).map { storage.prefs.getMissedCallsCount() }
        ).subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun resetMissedCallsCount() {
        storage.prefs.resetMissedCallsCount()
        missedCallsChanges.onNext(Unit)
    }

    override fun getSearchQuery(): String? {
        return storage.prefs.getSearchQuery()
    }

    override fun getCallsTab(): CallHistoryFragment.CallsTab {
        val tab = storage.prefs.getCallsTabState()
        // An empty stored value defaults to ALL, and a stored name that is not a CallsTab makes
        // valueOf throw.
        return if (tab.length > 0) CallHistoryFragment.CallsTab.valueOf(tab) else CallHistoryFragment.CallsTab.ALL
    }

    override fun reportSpamCall(callLogRecord: CallLogRecord): Completable {
        val caller = Caller(callLogRecord.contactName, callLogRecord.phoneNumber)
        // The end time is the start plus the duration in milliseconds: a call at 1,000,000 ms
        // lasting 90 s ends at 1,090,000 ms.
        val call = Call(
            callLogRecord.callId,
            caller,
            TimeUtils.formatDateTime(callLogRecord.date),
            TimeUtils.formatDateTime(TimeUnit.SECONDS.toMillis(callLogRecord.duration) + callLogRecord.date)
        )
        // The feedback time is taken when this method runs, not when the Completable is
        // subscribed.
        val feedback = Feedback(TimeUtils.formatDateTime(System.currentTimeMillis()))
        return Single.just(SpamReport(call, feedback))
            .flatMapCompletable { spamReport -> gateway.reportSpamCall(spamReport) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }
}
