/*
 * Creates SendCallRatingWorker for WorkManager only when the class name matches, a session is live
 * and a user component exists. The component fills the repository, the mapper and the analytics
 * helper, and the worker receives them in that constructor order. The mapper is what the worker
 * uses to parse its JSON input before the repository sends the result.
 */
package net.evvotec.sip.workers.delegates

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.workers.SendCallRatingWorker

/**
 * Makes SendCallRatingWorker with the user's dependencies, which it takes from the user component; gives
 * null (another factory's turn) for other workers or while no user session exists.
 */
class SendCallRatingWorkerFactoryDelegate(private val userSessionManager: UserSessionManager) : WorkerFactory() {

    @Inject
    lateinit var callAnalyticsRepository: ICallAnalyticsRepository

    /**
     * The worker parses its input with this mapper; it comes from the user component like the
     * repository.
     */
    @Inject
    lateinit var mapper: SipAnalyticsMapper

    @Inject
    lateinit var workerAnalytics: WorkerAnalyticsHelper

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Any other class name, or a session check that fails, gives null so another factory can
        // answer.
        if (workerClassName != SendCallRatingWorker::class.java.name || !userSessionManager.checkSession()) return null
        val userComponent = userSessionManager.getUserComponent() ?: return null
        // Must precede the constructor: the three lateinit fields are empty until this call fills
        // them.
        userComponent.injectSendCallRatingWorker(this)
        return SendCallRatingWorker(appContext, workerParameters, callAnalyticsRepository, mapper, workerAnalytics)
    }
}
