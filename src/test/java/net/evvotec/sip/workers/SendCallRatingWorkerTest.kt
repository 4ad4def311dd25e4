/*
 * Runs the call-rating worker directly, without WorkManager scheduling it, against a fake
 * call-analytics repository whose Completable each test picks, and checks which ListenableWorker
 * result each outcome gives. worker() packs the JSON into the input Data and wires the fakes; the
 * repository fake records every send in sent and the analytics fake records logged events in
 * events. createWork().blockingGet() then waits for the worker's Single to give its result.
 */
package net.evvotec.sip.workers

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.daldevo.uanalytics.AnalyticsType
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.performance.Trace
import com.daldevo.uanalytics.user.Configuration
import io.reactivex.rxjava3.core.Completable
import java.util.UUID
import java.util.concurrent.Executor
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.model.application.AppVisibility
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The call rating saved at a call's end is sent; a server error stops the worker, other errors retry. */
@RunWith(RobolectricTestRunner::class)
class SendCallRatingWorkerTest {

    /**
     * The fakes below fill these lists. JUnit makes a new instance of the class for each test, so
     * both start empty in every test.
     */
    private val events = mutableListOf<Event>()
    private val sent = mutableListOf<CallAnalyticsInfo>()

    /**
     * Analytics fake. Only logEvent has an effect, appending to events; startTrace hands back id
     * 0, isEnabled reports true and every other member does nothing.
     */
    private val analytics = object : IAnalytics {
        override fun configure(configuration: Configuration) = Unit
        override fun startTrace(trace: Trace): Int = 0
        override fun setUserFeatures(userFeatureSet: List<*>) = Unit
        override fun stopTrace(id: Int, params: Params, success: Boolean) = Unit
        override fun logEvent(event: Event, analyticsType: AnalyticsType?) { events += event }
        override fun reset(analyticsType: AnalyticsType?) = Unit
        override fun isEnabled(): Boolean = true
    }

    private val appState = object : IAppStateRepository {
        override fun getVisibilityChanges() = TODO()
        override fun registerLifecycle(application: Application) = Unit
        override fun unregisterLifecycle() = Unit
        override fun onAppStarted() = Unit
        override fun observeVisibility() = TODO()
        override fun isInForeground(): Boolean = false
        override fun isInBackground(): Boolean = true
        override fun isActive(): Boolean = false
        override fun getAppVisibility(): AppVisibility = AppVisibility.BACKGROUND
    }

    /**
     * Returns the given Completable unchanged after recording the CallAnalyticsInfo, so this one
     * argument decides whether the worker sees success or which error.
     */
    private fun repository(result: Completable) = object : ICallAnalyticsRepository {
        override fun sendCallAnalytics(callInfo: CallAnalyticsInfo): Completable {
            sent += callInfo
            return result
        }
        override fun saveAnalyticsBatch(analytics: List<*>) = Unit
        override fun trackCallState(callState: Int) = Unit
        override fun clearAnalytics() = Unit
    }

    private fun worker(result: Completable, json: String?): SendCallRatingWorker {
        // Runs each task on the calling thread instead of on a pool, so the worker's background
        // work happens inline.
        val direct = Executor { it.run() }
        // With json null the key is left out and the input Data is empty;
        // missingInputFailsWithoutSending relies on this.
        val input = Data.Builder().apply {
            if (json != null) putString(SendCallRatingWorker.KEY_CALL_ANALYTICS_INFO, json)
        }.build()
        // The progress and foreground updaters throw if called, so these tests expect the worker
        // never to report progress or go to the foreground.
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        // The mapper and analytics helper are real objects, so the single event counted in the
        // first test passes through the helper's own logic before reaching the analytics fake.
        return SendCallRatingWorker(
            ApplicationProvider.getApplicationContext(), params, repository(result), SipAnalyticsMapper(),
            WorkerAnalyticsHelper(analytics, appState)
        )
    }

    /**
     * Input as the worker reads it from Data; the first test expects these six values to reach the
     * CallAnalyticsInfo constructor in this order.
     */
    private val json = """{"ciscoGuid":"g1","sipCallId":"c1","duration":42,"isMultipleCalls":false,"rating":4,"mos":4.1}"""

    @Test
    fun savedRatingIsSentAndTheWorkSucceeds() {
        val result = worker(Completable.complete(), json).createWork().blockingGet()

        assertEquals(ListenableWorker.Result.success(), result)
        // single() throws unless exactly one send happened, so this checks both the count and that
        // every JSON field arrived, for example duration 42 and rating 4.
        assertEquals(CallAnalyticsInfo("g1", "c1", 42, false, 4, 4.1), sent.single())
        assertEquals(1, events.size)
    }

    @Test
    fun serverErrorStopsTheWorker() {
        // A ServerError with status 500 must give Failure, not Retry; only the result type is
        // checked here.
        val result = worker(Completable.error(RestApiUnexpectedResponse.ServerError(500)), json).createWork().blockingGet()

        assertTrue(result is ListenableWorker.Result.Failure)
    }

    @Test
    fun otherErrorsAskForARetry() {
        // An error that is not a ServerError, here an IllegalStateException, must give Retry, so
        // WorkManager would run the work again later.
        val result = worker(Completable.error(IllegalStateException("offline")), json).createWork().blockingGet()

        assertTrue(result is ListenableWorker.Result.Retry)
    }

    @Test
    fun missingInputFailsWithoutSending() {
        val result = worker(Completable.complete(), null).createWork().blockingGet()

        assertTrue(result is ListenableWorker.Result.Failure)
        // Without the input key the worker must fail before it reaches the repository; sent
        // staying empty shows no send was attempted.
        assertTrue(sent.isEmpty())
    }
}
