/*
 * Enqueues a one-shot WorkManager job that runs RefreshSipConfigWorker once the network is
 * connected. The job has one unique name and uses REPLACE, so each call replaces any pending
 * refresh. A failed run retries with linear backoff from a 10-second base. The initial delay is
 * set only when useAppConfigInterval is true, from the app config interval or else from
 * delaySeconds.
 */
package net.evvotec.sip.data.repository.configuration

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.sip.RefreshSipConfigWorker
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

@UserScope
internal class ConfigurationUpdateScheduler(
    private val workManager: WorkManager,
    private val appConfigRepository: IAppConfigRepository
) : IConfigurationUpdateScheduler {

    override fun scheduleRefresh(delaySeconds: Long?, useAppConfigInterval: Boolean) {
        val intervalMillis = appConfigRepository.getUpdateIntervalMillis()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequestBuilder = OneTimeWorkRequest.Builder(RefreshSipConfigWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)

        // Example: interval 60000 and delaySeconds 10 give a 60 s delay. Interval -1 with
        // delaySeconds 10 gives 10 s. Interval -1 with null delaySeconds, or useAppConfigInterval
        // false, gives no initial delay.
        if (useAppConfigInterval) {
            when {
                // An interval of -1 counts as unset and falls through to delaySeconds.
                intervalMillis != -1L -> workRequestBuilder
                    .setInitialDelay(intervalMillis, TimeUnit.MILLISECONDS)
                delaySeconds != null -> workRequestBuilder
                    .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            }
        }

        workManager.enqueueUniqueWork(
            REFRESH_WORK_ID,
            ExistingWorkPolicy.REPLACE,
            workRequestBuilder.build()
        )
    }

    companion object {
        private const val REFRESH_WORK_ID = "workForRefreshingSipConfiguration"
    }
}
