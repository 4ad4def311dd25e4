package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.calls.CallRecordsData
import net.evvotec.sip.data.repository.call.CallHistoryRepository

/**
 * Stores a fetched page of the call history (kind 1, the only one) in the calls table. The first,
 * unfiltered page replaces what was stored; a later page adds to it.
 */
class CallStoreAction(
    private val repository: CallHistoryRepository,
    private val callRecordsData: CallRecordsData,
    private val isInitialRequest: Boolean,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Action {

    override fun run() {
        val dataManager = repository.dataManager
        if (isInitialRequest) {
            dataManager.clearCalls()
        }
        dataManager.storeCalls(callRecordsData.mCallEntities)
    }
}
