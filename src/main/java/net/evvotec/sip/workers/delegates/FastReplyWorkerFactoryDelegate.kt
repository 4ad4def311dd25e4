package net.evvotec.sip.workers.delegates

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import net.evvotec.sip.domain.interactors.messaging.IFastReplyInteractor
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.ui.service.messaging.FastReplyWorker

/**
 * Makes FastReplyWorker with the user's dependencies, which it takes from the user component; gives
 * null (another factory's turn) for other workers or while no user session exists.
 */
class FastReplyWorkerFactoryDelegate(private val userSessionManager: UserSessionManager) : WorkerFactory() {

    @Inject
    lateinit var fastReplyInteractor: IFastReplyInteractor

    @Inject
    lateinit var workerAnalytics: WorkerAnalyticsHelper

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        if (workerClassName != FastReplyWorker::class.java.name || !userSessionManager.checkSession()) return null
        val userComponent = userSessionManager.getUserComponent() ?: return null
        userComponent.injectFastReplyWorker(this)
        return FastReplyWorker(appContext, workerParameters, fastReplyInteractor, workerAnalytics)
    }
}
