package net.evvotec.sip.domain.interactors.sync

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.performance.Trace
import net.evvotec.sip.domain.analytics.AnalyticsHelper

/** Times each contacts sync as an analytics trace. */
class SyncAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {
    /**
     * The id of the trace of the running sync. Starts at -1 before any state has been stored.
     */
    var lastSyncState: Int = -1

    /** The running sync's trace id, as [lastSyncState]. */
    val contactsSync: Int get() = lastSyncState

    /** Starts timing a contacts sync. */
    fun startSync() {
        lastSyncState = analytics.startTrace(ContactsSyncTrace)
    }

    /** Ends the sync's trace with its outcome; nothing is reported when no sync was started. */
    fun trackSync(traceId: Int, success: Boolean) {
        if (traceId >= 0) {
            stopTraceWithStatus(traceId, success)
            lastSyncState = -1
        }
    }

    fun logSyncResult(traceId: Int, success: Boolean) = trackSync(traceId, success)

    object ContactsSyncTrace : Trace {
        override val name: String = "contacts_sync"
        override val params: Params = Params.EMPTY
    }
}
