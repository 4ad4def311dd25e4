/*
 * Resends messages that failed to go out, as a WorkManager background job. scheduleResend enqueues
 * a one-time request under the unique name "resendMessages". The request needs a connected network
 * and waits ten seconds before it starts. doWork runs on WorkManager's worker thread and blocks
 * until the interactor's resend finishes. It returns success, or asks WorkManager to retry if
 * anything is thrown.
 */
package net.evvotec.sip.ui.service.messaging

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.interactors.messaging.IResendMessagesInteractor
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * WorkManager's default factory only builds workers that have a (Context, WorkerParameters)
 * constructor, so this worker needs a factory that also passes in the interactor and the analytics
 * helper.
 */
class ResendMessagesWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val resendMessagesInteractor: IResendMessagesInteractor,
    private val workerAnalytics: WorkerAnalyticsHelper
) : Worker(appContext, workerParameters) {

    companion object {

        fun scheduleResend(workManager: WorkManager) {
            val request = OneTimeWorkRequest.Builder(ResendMessagesWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(10_000, TimeUnit.MILLISECONDS)
                .build()
            // Any pending resend request is replaced by this one.
            workManager.enqueueUniqueWork(
                "resendMessages",
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }

    private val logger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    override fun doWork(): Result {
        logger.info("Starting resend messages worker...", null)
        workerAnalytics.sendWorkerAction("ResendMessagesWorker")
        return try {
            // blockingAwait holds the worker thread until the Completable finishes and rethrows
            // its error, so a failed resend reaches the catch block.
            resendMessagesInteractor.resendNotSentMessages().blockingAwait()
            logger.info("Resend messages successfully completed.", null)
            Result.success()
        } catch (t: Throwable) {
            logger.error(t, "Exception occurred while sending messages in resend worker.", null)
            // No backoff policy is set on the request, so WorkManager's default backoff decides
            // when the retry runs.
            Result.retry()
        }
    }

}
