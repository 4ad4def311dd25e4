/*
 * Logs a WORKER_ACTION event naming the worker, which may be null, and whether the app is in the
 * background. That state is read from the app state repository when the event is built. It logs
 * through workerAnalytics, which holds the same IAnalytics instance the base helper receives.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.domain.repository.app.IAppStateRepository

@StabilityInferred(parameters = 1)
class WorkerAnalyticsHelper(
    analytics: IAnalytics,
    private val appStateRepository: IAppStateRepository
) : AnalyticsHelper(analytics) {
    private val workerAnalytics: IAnalytics = analytics

    fun sendWorkerAction(name: String?) {
        val event = Event.Builder(EventNames.WORKER_ACTION).apply {
            putParam(ParamNames.NAME, name)
            putParam(ParamNames.IS_IN_BACKGROUND, appStateRepository.getAppVisibility().isInBackground())
        }.build()
        workerAnalytics.logEvent(event, null)
    }
}
