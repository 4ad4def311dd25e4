/*
 * Keeps an agent session alive by running a self-rescheduling one-time job. Each request waits
 * five minutes and needs a network connection. createWork reads the session id, calls keepAlive,
 * and re-enqueues itself while a session id is still stored. An invalid-token reply clears the
 * session, which ends the chain. cancelKeepAliveWork stops any pending run.
 */
package net.evvotec.sip.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.model.teleagent.Code
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentKeepAliveRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.supportLogger

class AgentKeepAliveWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val agentRepository: ITeleAgentKeepAliveRepository,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : RxWorker(context, workerParams) {

    val loggerLazy = supportLogger(
        AppSoftwareLevel.Domain,
        AppFeature.User.Messaging
    )
    private val logger: ILogger by loggerLazy

    companion object {
        private const val WORK_ID = "AgentKeepAliveRxWorker"

        fun enqueueKeepAliveWork(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val oneTimeWorkRequest = OneTimeWorkRequestBuilder<AgentKeepAliveWorker>()
                .setConstraints(constraints)
                .setInitialDelay(5L, TimeUnit.MINUTES)
                .build()
            // The unique name with REPLACE keeps at most one queued request; each enqueue replaces
            // the previous one and restarts the five-minute delay.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                WORK_ID,
                ExistingWorkPolicy.REPLACE,
                oneTimeWorkRequest
            )
        }

        fun cancelKeepAliveWork(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(WORK_ID)
        }

        private fun rescheduleIfTokenPresent(worker: AgentKeepAliveWorker) {
            // Re-reads the session id, so a session cleared since the call started stops the chain
            // instead of scheduling another run.
            if (worker.agentRepository.getSessionId().isNotEmpty()) {
                enqueueKeepAliveWork(worker.applicationContext)
            }
        }
    }

    override fun createWork(): Single<Result> {
        workerAnalytics.sendWorkerAction("AgentKeepAliveWorker")
        val token = agentRepository.getSessionId()
        // With no session there is no network call and no reschedule, so the chain ends here.
        if (token.isEmpty()) {
            return Single.just(Result.Failure())
        }
        return agentRepository.keepAlive(token)
            .map { response ->
                //The operation was successful, return success
                when (response.code) {
                    Code.SUCCESSFUL -> {
                        rescheduleIfTokenPresent(this)
                        Result.success()
                    }
                    //Need to delete the agent token and no longer execute this operation
                    Code.INVALID_TOKEN -> {
                        // No reschedule follows, so after a cleared session no more keep-alive
                        // runs happen until the chain is enqueued again.
                        agentRepository.clearSession()
                        Result.Failure()
                    }
                    else -> {
                        // Any other response code still counts as failure but tries again after
                        // another five minutes.
                        rescheduleIfTokenPresent(this)
                        Result.Failure()
                    }
                }
            }
            .onErrorReturn {
                // Errors from keepAlive, such as network failures, are turned into failure and
                // also reschedule.
                rescheduleIfTokenPresent(this)
                Result.Failure()
            }.observeOn(Rx3Schedulers.ioScheduler())
    }
}
