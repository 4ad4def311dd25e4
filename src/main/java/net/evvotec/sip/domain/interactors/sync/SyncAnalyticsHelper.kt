package net.evvotec.sip.domain.interactors.sync

import com.daldevo.uanalytics.IAnalytics
import net.evvotec.sip.domain.analytics.AnalyticsHelper

class SyncAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {
    /**
     * Starts at -1 before any state has been stored.
     */
    var lastSyncState: Int = -1
}
