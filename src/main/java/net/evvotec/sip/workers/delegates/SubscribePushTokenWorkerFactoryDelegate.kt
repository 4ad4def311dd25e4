/*
 * Builds SubscribePushTokenWorker, the delegate here with the most dependencies: six injected
 * fields, all filled by one call on the user component and all passed to the constructor. As in
 * the other delegates, a different class name, a failed session check or a null component makes it
 * return null, and each match injects again before the worker is built. The constructor takes the
 * fields positionally, so the argument order in createWorker has to follow the worker's parameter
 * list.
 */
package net.evvotec.sip.workers.delegates

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.settings.IPushRepository
import net.evvotec.sip.domain.repository.settings.IPushTokenRepository
import net.evvotec.sip.gcm.SubscribePushTokenWorker

/**
 * Makes SubscribePushTokenWorker with the user's dependencies, which it takes from the user component; gives
 * null (another factory's turn) for other workers or while no user session exists.
 */
class SubscribePushTokenWorkerFactoryDelegate(private val userSessionManager: UserSessionManager) : WorkerFactory() {

    /**
     * First of six lateinit fields that injectSubscribePushTokenWorker must fill; reading any of
     * them before that call throws.
     */
    @Inject
    lateinit var globalStorage: IGlobalStorage

    @Inject
    lateinit var pushTokenRepository: IPushTokenRepository

    @Inject
    lateinit var pushRepository: IPushRepository

    @Inject
    lateinit var appConfigRepository: IAppConfigRepository

    /**
     * The same WorkManager type that RefreshTokenWorkerFactoryDelegate injects, here handed to the
     * push token worker.
     */
    @Inject
    lateinit var workManager: WorkManager

    @Inject
    lateinit var workerAnalytics: WorkerAnalyticsHelper

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // The class name is compared before the session, so requests for other workers skip the
        // session check.
        if (workerClassName != SubscribePushTokenWorker::class.java.name || !userSessionManager.checkSession()) return null
        val userComponent = userSessionManager.getUserComponent() ?: return null
        userComponent.injectSubscribePushTokenWorker(this)
        // Arguments follow the worker's constructor order; two of the repositories share an
        // interface prefix, so a swap is easy to miss.
        return SubscribePushTokenWorker(appContext, workerParameters, globalStorage, pushTokenRepository, pushRepository, appConfigRepository, workManager, workerAnalytics)
    }
}
