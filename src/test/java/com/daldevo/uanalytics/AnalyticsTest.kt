/*
 * Tests the analytics facade that the app's dependency module builds, under Robolectric, by
 * reading back what reached Firebase Analytics and Pendo after each facade call. Each test gets a
 * fresh facade from setUp, while the two backends are reached through their own process-wide entry
 * points. Together the tests cover identifying the user and resetting on logout, forwarding events
 * with each backend's name rules, reporting only successful traces, and trace bookkeeping under
 * concurrent use.
 */
package com.daldevo.uanalytics

import androidx.test.core.app.ApplicationProvider
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.daldevo.uanalytics.performance.SimpleTrace
import com.daldevo.uanalytics.user.AppInfo
import com.daldevo.uanalytics.user.Configuration
import com.daldevo.uanalytics.user.DeviceInfo
import com.daldevo.uanalytics.user.EnvInfo
import com.daldevo.uanalytics.user.UserInfo
import com.google.firebase.analytics.FirebaseAnalytics
import net.evvotec.sip.di.application.AnalyticsModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private lateinit var analytics: IAnalytics
    /**
     * A getter rather than a stored value, so the Firebase instance is fetched from the
     * application context on every use.
     */
    private val firebase get() = FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() {
        // A new facade for every test, built the same way the app builds it, so the facade's own
        // configuration and trace state start empty each time.
        analytics = AnalyticsModule().provideAnalytics(ApplicationProvider.getApplicationContext())
    }

    /**
     * Only the user id varies; the assertions below rely on the domain "example.org" and the app
     * name "App" given here.
     */
    private fun configuration(userId: String) = Configuration(
        UserInfo(userId, "jid@example.org", "user@example.org", "example.org", "User", listOf("sms"), "acc-1"),
        AppInfo("App", "1.0", "prod"),
        DeviceInfo("Pixel", "Android 15"),
        EnvInfo("en", "WIFI", "LIGHT")
    )

    @Test
    fun identifySendFeaturesAndResetOnLogout() {
        // configure identifies the user to both backends and turns the facade on: Firebase gets
        // the id and the domain as the user property "user_domain", and Pendo gets the visitor id
        // and the app name under "uma_app_name".
        analytics.configure(configuration("user-1"))
        assertEquals("user-1", firebase.userId)
        assertEquals("example.org", firebase.userProperties["user_domain"])
        assertEquals("user-1", Pendo.getVisitorId())
        assertEquals("App", Pendo.getVisitorData()["uma_app_name"])
        assertTrue(analytics.isEnabled())

        analytics.setUserFeatures(listOf("meetings", "chat"))
        // The feature list reaches Pendo as one string joined with a comma and a space:
        // ["meetings", "chat"] becomes "meetings, chat".
        assertEquals("meetings, chat", Pendo.getVisitorData()["user_feature_set"])

        // A reset with null clears the identity in both backends and turns the facade off.
        analytics.reset(null)
        assertNull(firebase.userId)
        assertNull(Pendo.getVisitorId())
        assertFalse(analytics.isEnabled())
    }

    @Test
    fun eventGoesToEveryBackendWithTheFirebaseNameCutTo40() {
        analytics.logEvent(Event.Builder(EventNames.OPEN_ABOUT).build(), null)
        assertTrue(firebase.loggedEvents.contains(EventNames.OPEN_ABOUT.value))
        assertTrue(Pendo.getTrackedEvents().contains(EventNames.OPEN_ABOUT.value))

        // A 45-character name shows that the length limit is per backend: Firebase gets only the
        // first 40 characters, while Pendo gets all 45.
        val longName = "x".repeat(45)
        analytics.logEvent(Event(SimpleName(longName), Params.EMPTY), null)
        assertTrue(firebase.loggedEvents.contains("x".repeat(40)))
        assertTrue(Pendo.getTrackedEvents().contains(longName))
    }

    @Test
    fun successfulTraceIsReportedAndFailedOrUnknownOnesAreDropped() {
        val ok = analytics.startTrace(SimpleTrace("trace_ok", Params.EMPTY))
        val failed = analytics.startTrace(SimpleTrace("trace_failed", Params.EMPTY))
        // Trace ids are handed out in sequence, so the second start returns the first id plus one.
        assertEquals(ok + 1, failed)

        analytics.stopTrace(ok, Params.Builder().apply { putParamValue(ParamNames.RESULT, ParamValues.SUCCESS) }.build(), true)
        // The failed trace is stopped twice, the second time as a success; it must still not be
        // reported, so stopping an id drops it for good.
        analytics.stopTrace(failed, Params.EMPTY, false)
        analytics.stopTrace(failed, Params.EMPTY, true)

        assertTrue(Pendo.getTrackedEvents().contains("trace_ok"))
        assertFalse(Pendo.getTrackedEvents().contains("trace_failed"))
    }

    @Test
    fun tracesStartedAndStoppedOnSeveralThreadsAreAllRemoved() {
        // Eight threads each run 5000 start/stop pairs, 40000 traces in all, so any removal lost
        // under contention leaves an entry behind.
        val pool = java.util.concurrent.Executors.newFixedThreadPool(8)
        val runs = (1..8).map {
            pool.submit {
                repeat(5000) { analytics.stopTrace(analytics.startTrace(SimpleTrace("trace_parallel", Params.EMPTY)), Params.EMPTY, false) }
            }
        }
        // get() waits for each thread and rethrows any exception it hit, which fails the test.
        runs.forEach { it.get() }
        pool.shutdown()

        // The cast to the concrete class reaches its trace storage, which must be empty once every
        // trace was stopped.
        assertTrue((analytics as Analytics).traceWrappersStorage.traceWrappers.isEmpty())
    }

    /**
     * An event name with any value, for the 45-character name that no EventNames constant
     * provides.
     */
    private class SimpleName(private val name: String) : com.daldevo.uanalytics.event.EventName {
        override fun getValue(): String = name
    }
}
