/*
 * Turns the JSON in the work input into call analytics with the mapper, sends them through the
 * call analytics repository, and maps the outcome to a WorkManager result. The analytics action is
 * sent before the input check, so runs with no input are reported too. Every step runs inside the
 * one Single that RxWorker subscribes to, so a parse failure and a send failure reach the same
 * error handler.
 */
package net.evvotec.sip.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Sends the call rating saved when a call ended (input "call_analytics_info_json"); queued by
 * CallAnalyticsRepository.trackCallState to run once a network is there.
 */
class SendCallRatingWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val callAnalyticsRepository: ICallAnalyticsRepository,
    private val mapper: SipAnalyticsMapper,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : RxWorker(appContext, workerParams) {

    val loggerLazy: Lazy<ILogger> = lazyLogger(this, AppSoftwareLevel.Service, AppFeature.User.Calls)
    /**
     * Reads through the Lazy on each access, so the logger is only built when the first message is
     * logged.
     */
    val logger: ILogger get() = loggerLazy.value

    override fun createWork(): Single<Result> {
        workerAnalytics.sendWorkerAction("SendCallRatingWorker")
        // Without input the worker fails at once, with no mapper call, no network call and no
        // retry; Single.just wraps the result because createWork must return a Single.
        val json = inputData.getString(KEY_CALL_ANALYTICS_INFO) ?: return Single.just(Result.Failure())
        // fromCallable defers parsing until subscription, so an exception from fromJson becomes an
        // error signal handled by onErrorReturn below, not a throw out of createWork.
        return Single.fromCallable { mapper.fromJson(json) }
            .flatMapCompletable(callAnalyticsRepository::sendCallAnalytics)
            .doOnComplete { logger.debug("Sending call rating successfully completed", null) }
            .toSingleDefault<Result>(Result.success())
            // A server error stops the worker; any other error asks for a retry.
            .onErrorReturn { error ->
                if (error is RestApiUnexpectedResponse.ServerError) {
                    logger.error(error, "Server error occurred while sending call rating, stop worker", null)
                    Result.failure()
                } else {
                    logger.error(error, "Exception occurred while sending call rating, retry", null)
                    Result.retry()
                }
            }
    }

    companion object {
        /**
         * The scheduling side must store the JSON under this exact key, or the run ends in failure
         * at the null check above.
         */
        const val KEY_CALL_ANALYTICS_INFO = "call_analytics_info_json"
    }
}
