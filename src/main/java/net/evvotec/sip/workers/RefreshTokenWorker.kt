package net.evvotec.sip.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Refreshes the token of one scope, then schedules itself again for the new token. Each run is
 * due at half of the token's remaining lifetime.
 */
class RefreshTokenWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val refreshTokenRepository: IRefreshTokenRepository,
    private val workManager: WorkManager,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : Worker(appContext, workerParams) {

    private val logger: ILogger by lazyLogger(this, AppSoftwareLevel.Service, AppFeature.User.Session)

    override fun doWork(): Result {
        workerAnalytics.sendWorkerAction("RefreshTokenWorker")
        // A missing type fails for good, with no retry.
        val type = inputData.getString(KEY_TOKEN_TYPE) ?: return Result.Failure()
        return try {
            val token = refreshTokenRepository.refreshToken(type)
            if (token == null) {
                logger.warn("Token $type was not refreshed", null)
                Result.Failure()
            } else {
                enqueue(workManager, token)
                Result.success()
            }
        } catch (e: Exception) {
            // Retries back off linearly, as set at enqueue time.
            logger.error(e, "Token $type refresh failed", null)
            Result.Retry()
        }
    }

    companion object {
        const val KEY_TOKEN_TYPE = "tokenTypeParameter"
        private const val WORK_NAME_PREFIX = "workForRefreshingTokenWithType_"

        /**
         * One pending refresh per token type (REPLACE). A token already past half of its
         * remaining life, or invalid, is refreshed as soon as the network allows.
         */
        @JvmStatic
        fun enqueue(workManager: WorkManager, token: ApplicationToken) {
            val request = OneTimeWorkRequest.Builder(RefreshTokenWorker::class.java)
                .setInputData(Data.Builder().putString(KEY_TOKEN_TYPE, token.type).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
                .setInitialDelay(delayUntilRefresh(token, System.currentTimeMillis()), TimeUnit.MILLISECONDS)
                .build()
            workManager.enqueueUniqueWork(WORK_NAME_PREFIX + token.type, ExistingWorkPolicy.REPLACE, request)
        }

        /** Half of the time the token has left; 0 for an expired or invalid token. */
        @JvmStatic
        fun delayUntilRefresh(token: ApplicationToken, now: Long): Long =
            if (token.isValid(now)) (token.expiresAt - now) / 2 else 0L
    }
}
