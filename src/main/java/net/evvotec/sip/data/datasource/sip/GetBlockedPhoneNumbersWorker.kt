/*
 * Runs as a WorkManager job that refreshes the blocked-number list. doWork first sends an
 * analytics event, then blocks the worker thread until the repository's refresh Completable
 * finishes. It returns success when the refresh finishes and asks WorkManager to retry when it
 * throws.
 */
package net.evvotec.sip.data.datasource.sip

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

class GetBlockedPhoneNumbersWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val blockedNumberRepository: IBlockedNumberRepository,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : Worker(appContext, workerParameters) {

    private val logger =
        LoggerFactory.getLogger(AppSoftwareLevel.Service, AppFeature.User.Session)

    companion object {
        const val TAG = "GetBlockedPhoneNumbersWorker"
    }

    override fun doWork(): Result {
        workerAnalytics.sendWorkerAction(TAG)

        return try {
            // blockingAwait runs on the worker's background thread; if the Completable errors, it
            // throws, and the catch handles it.
            blockedNumberRepository.refreshBlockedNumbers().blockingAwait()
            Result.success()
        } catch (ex: Exception) {
            // Any exception, including a failed refresh, leads to a retry instead of a failure.
            Result.Retry()
        }
    }
}
