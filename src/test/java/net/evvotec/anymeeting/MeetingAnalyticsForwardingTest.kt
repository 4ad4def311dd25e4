/*
 * Checks that an event logged through the meeting module's static Analytics entry point reaches
 * Pendo once the app's analytics has been built by its dependency module.
 */
package net.evvotec.anymeeting

import androidx.test.core.app.ApplicationProvider
import net.evvotec.logger.Analytics
import net.evvotec.sip.di.application.AnalyticsModule
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
class MeetingAnalyticsForwardingTest {

    @Test
    fun meetingModuleEventsReachTheAppAnalytics() {
        // The return value is not used; only what building it sets up matters here.
        AnalyticsModule().provideAnalytics(ApplicationProvider.getApplicationContext())

        Analytics.logEvent("Mobile App - Lobby - Close Lobby") { putString("source", "test") }

        assertTrue(Pendo.getTrackedEvents().contains("Mobile App - Lobby - Close Lobby"))
    }
}
