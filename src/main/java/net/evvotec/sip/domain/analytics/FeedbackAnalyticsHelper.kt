/*
 * Reports the opening of the feedback prompt as a single event with no parameters.
 */
package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames

class FeedbackAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {

    fun feedbackPromptOpened() {
        // Each call logs a fresh event, and nothing here suppresses repeats.
        analytics.logEvent(Event.Builder(EventNames.FEEDBACK_PROMPT_OPENED).build(), null)
    }
}
