package net.evvotec.sip.data.datasource.sip

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

import rx.Subscription

import java.util.concurrent.CountDownLatch

/**
 * Starts a settings fetch and waits for it to finish before returning.
 */
class RefreshSipConfigWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val configurationRepository: IConfigurationRepository,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : Worker(appContext, workerParameters) {

    private val logger =
        LoggerFactory.getLogger(AppSoftwareLevel.Service, AppFeature.User.Session)

    /**
     * Held so that a later run on this instance drops the previous fetch first.
     */
    private var subscription: Subscription? = null

    companion object {
        const val TAG = "RefreshSipConfigWorker"
    }

    override fun doWork(): Result {
        workerAnalytics.sendWorkerAction(TAG)

        return try {
            logger.log("SipConfiguration start updating", null)
            // Unsubscribing first keeps at most one fetch subscription alive per worker instance.
            subscription.unsubscribeQuietly()
            val latch = CountDownLatch(1)
            var failed = false
            subscription = configurationRepository.fetchSettings().subscribe(
                { result -> refreshResultHandler(result); latch.countDown() },
                { error -> refreshErrorHandler(error); failed = true; latch.countDown() }
            )
            latch.await()
            // Indicate whether the work finished successfully with the Result
            if (failed) Result.retry() else Result.success()
        } catch (ex: Exception) {
            // This is reached if subscribing or waiting throws. Fetch errors are reported through
            // refreshErrorHandler.
            Result.Retry()
        }
    }

    /**
     * The fetched value is ignored; success is only logged.
     */
    private fun refreshResultHandler(result: Any?) {
        logger.log("SipConfiguration updated", null)
    }

    /**
     * The error is logged; the caller decides whether to retry.
     */
    private fun refreshErrorHandler(error: Throwable) {
        logger.log("SipConfiguration update failed", null)
    }
}
