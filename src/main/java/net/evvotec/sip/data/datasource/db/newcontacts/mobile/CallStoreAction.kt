package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.calls.CallRecordsData
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.repository.call.CallHistoryRepository

/**
 * One Action serving two jobs, told apart by the constructor used. Kind 1 stores a fetched page of
 * the call history in the calls table: the first, unfiltered page replaces what was stored; a
 * later page adds to it. Kind 0 marks the raw contacts of a phone-book sync as synced.
 */
class CallStoreAction private constructor(
    private val kind: Int,
    private val repository: CallHistoryRepository?,
    private val callRecordsData: CallRecordsData?,
    private val isInitialRequest: Boolean,
    private val rawContacts: List<RawContact>,
    private val cb: AndroidPhoneBookWriter?,
) : Action {

    constructor(
        repository: CallHistoryRepository,
        callRecordsData: CallRecordsData,
        isInitialRequest: Boolean,
        kind: Int
    ) : this(kind, repository, callRecordsData, isInitialRequest, emptyList(), null)

    /** [aggregator]: the write is made as the contacts aggregator would, not as the sync adapter. */
    constructor(aggregator: Boolean, rawContacts: List<RawContact>, cb: AndroidPhoneBookWriter) :
        this(0, null, null, aggregator, rawContacts, cb)

    override fun run() {
        if (kind == 0) {
            cb!!.completeSync(rawContacts, aggregator = isInitialRequest)
            return
        }
        val dataManager = repository!!.dataManager
        if (isInitialRequest) {
            dataManager.clearCalls()
        }
        dataManager.storeCalls(callRecordsData!!.mCallEntities)
    }
}
