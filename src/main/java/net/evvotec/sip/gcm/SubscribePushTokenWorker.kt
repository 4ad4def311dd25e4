/*
 * A WorkManager worker that reads the current push token, registers it with the server when
 * needed, and can reschedule itself. doWork blocks until the token repository returns the token
 * and passes it to sendPushToken. When the input marks the run as periodic, doWork enqueues the
 * next delayed run under a unique name. sendPushToken skips only when asked to send new tokens
 * only, the token is unchanged and the device is already registered. Otherwise it stores the
 * token, checks login and account data, registers the token, and records the outcome in the
 * registered flag. Any exception escaping doWork's body becomes a retry.
 */
package net.evvotec.sip.gcm

import android.accounts.AccountManager
import android.accounts.AccountsException
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.settings.IPushRepository
import net.evvotec.sip.domain.repository.settings.IPushTokenRepository
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * The constructor takes more than a context and parameters, so WorkManager's default factory
 * cannot create this worker; a factory must supply these dependencies.
 */
class SubscribePushTokenWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    val globalStorage: IGlobalStorage,
    val pushTokenRepository: IPushTokenRepository,
    val pushRepository: IPushRepository,
    val appConfigRepository: IAppConfigRepository,
    val workManager: WorkManager,
    val workerAnalytics: WorkerAnalyticsHelper,
) : Worker(appContext, workerParameters) {

    val logger: Logger = LoggerFactory.getLogger(
        AppSoftwareLevel.Service,
        AppFeature.User.Session
    )

    override fun doWork(): Result {
        logger.info("Push token send token prepare", null)
        // This is reported on every run, retries included.
        workerAnalytics.sendWorkerAction("SubscribePushTokenWorker")

        try {
            val token: String?
            try {
                // Blocks the worker thread until the single emits. An error is logged, reported as
                // FCM_TOKEN_RETRIEVE_ERROR and rethrown, so the outer catch returns retry.
                token = pushTokenRepository.pushToken.toBlocking().value()
            } catch (ex: Exception) {
                logger.error(ex, "Push token retrieve error", null)
                workerAnalytics.analytics.logEvent(Event.Builder(
                    EventNames.FCM_TOKEN_RETRIEVE_ERROR
                ).build(), null)
                throw ex
            }
            // A null token makes !! throw, which also ends in retry.
            sendPushToken(token!!)
            // sendPushToken catches registration and account failures itself, so a failed
            // registration still reschedules the periodic run.
            if (inputData.getBoolean(PERIODIC_WORK, false)) {
                // REPLACE makes the new request supersede whatever is queued under the unique
                // name.
                val existingWorkPolicy = ExistingWorkPolicy.REPLACE
                enqueuePeriodicWork(
                    workManager = workManager,
                    appConfigRepository = appConfigRepository,
                    policy = existingWorkPolicy
                )
            }
            return Result.success()
        } catch (ex: Exception) {
            logger.error(ex, "Push token send error. Retry push token worker later.", null)
            return Result.retry()
        }
    }

    fun sendPushToken(token: String) {
        val isSameToken = TextUtil.areEqual(token, globalStorage.getPushToken())
        val isFcmRegistered = globalStorage.isFcmRegistered()
        val isSendOnlyIfNewToken = inputData.getBoolean(KEY_SEND_ONLY_IF_NEW_TOKEN, false)
        var pushTokenSent = false
        // Example: with send-only-if-new true, an unchanged token and the registered flag true,
        // nothing is sent and the flag is left as it is. If any of the three is false, the token
        // is sent again.
        if (isSendOnlyIfNewToken && isSameToken && isFcmRegistered) {
            logger.info("[Device already registered and token not changed, skip]", null)
        } else {
            logger.info(
                "Start push token sending. Is same token: " + isSameToken +
                    ",Is send only if new: " + isSendOnlyIfNewToken +
                    ",Is fcm registered: " + isFcmRegistered,
                null
            )
            // Only the first and last characters of the token are logged.
            logger.info("Fcm token: " + token.take(10) + "..." + token.takeLast(10), null)

            // The token is stored before registration is tried. After a failed send, the stored
            // token matches but the flag is false, so a later send-only-if-new run still sends.
            globalStorage.setPushToken(token)
            try {
                val isUserRegistered = CallScapeApp.isLoggedIn()
                val accountManager: AccountManager = CallScapeApp.accountManager
                val account = CallScapeApp.getAccount()
                    ?: throw AccountsException("Account does not exists")
                val userData = accountManager.getUserData(account, "net.evvotec.sip.auth.SETTING_SIP_ACCOUNT_DATA")
                // Sending also needs a logged-in user, a non-empty token and stored SIP account
                // data.
                if (isUserRegistered && token.length > 0 && userData != null) {
                    pushTokenSent = try {
                        // Waits for registration to finish. Any Throwable counts as not sent.
                        pushRepository.registerToken(token).await()
                        logger.info("Sent gcm token to server", null)
                        workerAnalytics.analytics.logEvent(Event.Builder(
                            EventNames.FCM_TOKEN_SENT
                        ).build(), null)
                        true
                    } catch (e: Throwable) {
                        logger.error(e, "Failed to send gcm token to server", null)
                        false
                    }
                } else {
                    logger.info("Failed to send gcm token to server. User not registered", null)
                }
            } catch (e: AccountsException) {
                logger.error(e, "Failed to check auth", null)
            }

            // The flag is written on every non-skipped path, so false here forces the next
            // send-only-if-new run to send.
            globalStorage.setFcmRegistered(pushTokenSent)
            logger.info("Push token sent " + pushTokenSent, null)
        }
    }

    companion object {
        /**
         * Used only for how long finished results are kept.
         */
        val DELAY_UNIT = TimeUnit.MINUTES

        private const val KEY_SEND_ONLY_IF_NEW_TOKEN = "sendOnlyIfNewToken"
        private const val PERIODIC_WORK = "periodicWork"
        private const val PERIODIC_WORK_NAME = "periodicSendPushTokenWorker"

        /**
         * Despite its name, this schedules a one-time request that is delayed by the app-config
         * interval. The chain continues only because each periodic run calls this again. The input
         * sets send-only-if-new to false, so every periodic run sends the token.
         */
        fun enqueuePeriodicWork(
            workManager: WorkManager,
            appConfigRepository: IAppConfigRepository,
            policy: ExistingWorkPolicy,
        ) {
            // A new request is built on each call, so a changed delay takes effect at the
            // next enqueue; runs need a connected network.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The delay is in milliseconds. For example, 3600000 delays the next run by one hour.
            val intervalMillis = appConfigRepository.getPushTokenResubscribeDelayMillis()

            val periodicWorkRequest = OneTimeWorkRequest.Builder(SubscribePushTokenWorker::class.java)
                .setInitialDelay(intervalMillis, TimeUnit.MILLISECONDS)
                .setInputData(
                    Data.Builder()
                        .putBoolean(KEY_SEND_ONLY_IF_NEW_TOKEN, false)
                        .putBoolean(PERIODIC_WORK, true)
                        .build()
                )
                .setConstraints(constraints)
                .keepResultsForAtLeast(5L, DELAY_UNIT)
                .build()
            // Using a unique name keeps at most one such request queued. The policy decides
            // whether an existing request is replaced.
            workManager.enqueueUniqueWork(
                PERIODIC_WORK_NAME,
                policy,
                periodicWorkRequest
            )
        }
    }
}
