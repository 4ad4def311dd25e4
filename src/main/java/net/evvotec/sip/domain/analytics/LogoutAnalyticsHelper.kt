package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.domain.model.logout.LogoutReason

class LogoutAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {

    /**
     * Sent before analytics is reset, so the event still carries the user's identity.
     */
    fun trackLogout(reason: LogoutReason) {
        val event = Event.Builder(EventNames.LOGOUT).apply {
            putParam(ParamNames.REASON, reason.name)
        }.build()
        analytics.logEvent(event, null)
    }
}
