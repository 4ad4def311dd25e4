package net.evvotec.sip.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.logger.ILoggerRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Uploads the finished log files (those no longer written, not ending in ".log") one by one, then
 * clears the uploaded files and the archive. A failure is retried unless it can't succeed later.
 */
class LogsUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val loggerRepository: ILoggerRepository,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : RxWorker(appContext, workerParams) {

    val loggerLazy: Lazy<ILogger> = lazyLogger(this, AppSoftwareLevel.Service, AppFeature.Common)

    override fun createWork(): Single<Result> {
        workerAnalytics.sendWorkerAction("LogsUploadWorker")
        return Observable.fromCallable {
            loggerRepository.getLogsDirectory().listFiles { _, name -> !name.endsWith(".log") }.orEmpty().sortedBy { it.name }
        }
            .flatMapIterable { it }
            .concatMapCompletable { loggerRepository.uploadLogFile(it) }
            .andThen(loggerRepository.archiveLogs())
            .toSingleDefault<Result>(Result.success())
            .onErrorReturn { error ->
                loggerLazy.value.error(error, "Error sending logs", null)
                // A security or illegal-state error fails for good; any other is retried.
                if (error is SecurityException || error is IllegalStateException) Result.failure() else Result.retry()
            }
    }
}
