/*
 * Runs one push-token action per work run: the companion's entry points enqueue this worker under
 * a single unique name with the action in its input data, and doWork reads that action back.
 * Unregistering blocks until the messaging token and the installation are deleted, then cancels
 * the two send works and clears the stored token and flag. Registering needs a live session and
 * available Play services. It then queues a delayed one-time send, replacing any pending one, and
 * keeps an existing periodic send. Every run reports success, so WorkManager never retries it.
 */
package net.evvotec.sip.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.gcm.SubscribePushTokenWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Registers the push token (schedules the one-time and the periodic SubscribePushTokenWorker) or,
 * with ACTION_TYPE = ACTION_UNREGISTER, deletes the token and cancels both works. Made by
 * WorkManager's default factory, so it reads its dependencies from the application.
 */
class FcmRegistrationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    val logger: ILogger = LoggerFactory.create(this, AppSoftwareLevel.Service, AppFeature.User.Session)

    /**
     * Read again on each access, so every run sees the session current at that moment.
     */
    val userSessionManager: UserSessionManager
        get() = CallScapeApp.getUserSessionManager()

    val globalStorage: IGlobalStorage
        get() = userSessionManager.globalStorage

    val workManager: WorkManager
        get() = WorkManager.getInstance(applicationContext)

    val googleApiAvailability: GoogleApiAvailability
        get() = GoogleApiAvailability.getInstance()

    override fun doWork(): Result {
        val storage = globalStorage
        // Any other value, a missing one included, takes the register path.
        val isUnregister =
            inputData.getString(ACTION_TYPE) == ACTION_UNREGISTER

        val workManager = workManager
        if (isUnregister) {
            try {
                // Tasks.await blocks the worker thread; the installation is deleted only after the
                // token, and if either fails, the cancels and the storage reset below are skipped.
                Tasks.await(FirebaseMessaging.getInstance().deleteToken())
                Tasks.await(FirebaseInstallations.getInstance().delete())

                workManager.cancelUniqueWork("oneTimeSendPushTokenWorker")
                workManager.cancelUniqueWork("periodicSendPushTokenWorker")

                storage.setPushToken(null)
                storage.setFcmRegistered(false)

                logger.info("Token deleted", null)
            } catch (e: Exception) {
                // The run still ends in success, so a failed deletion is not retried.
                logger.error(e, "Failed to complete token deletion", null)
            }
        } else {
            val sessionManager = userSessionManager
            // Without a session nothing is queued and nothing is cancelled.
            if (sessionManager.checkSession()) {
                val context = applicationContext
                val userComponent = sessionManager.getUserComponent()!!
                val appConfigRepository = userComponent.getAppConfigRepository()

                val googleServicesApi = googleApiAvailability

                if (googleServicesApi.isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS
                ) {
                    val schedulingConstraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()

                    // These flags are read by SubscribePushTokenWorker, not here.
                    val pushTokenInputData = Data.Builder()
                        .putBoolean("sendOnlyIfNewToken", true)
                        .putBoolean("periodicWork", false)
                        .build()
                    val pushTokenRequest =
                        OneTimeWorkRequest.Builder(SubscribePushTokenWorker::class.java)
                            .setInputData(pushTokenInputData)
                            .setConstraints(schedulingConstraints)
                            .setInitialDelay(5L, SubscribePushTokenWorker.DELAY_UNIT)
                            .build()

                    // REPLACE restarts a pending one-time send with a fresh delay, while KEEP
                    // below leaves an existing periodic schedule untouched.
                    workManager.enqueueUniqueWork(
                        "oneTimeSendPushTokenWorker",
                        ExistingWorkPolicy.REPLACE,
                        pushTokenRequest
                    )
                    SubscribePushTokenWorker.Companion.enqueuePeriodicWork(
                        workManager,
                        appConfigRepository,
                        ExistingWorkPolicy.KEEP
                    )
                } else {
                    logger.info("Google services is not available.", null)
                    // These names must match the ones the sends were enqueued under, or the cancel
                    // does nothing.
                    workManager.cancelUniqueWork("oneTimeSendPushTokenWorker")
                    workManager.cancelUniqueWork("periodicSendPushTokenWorker")
                }
            }
        }

        // Success on every path, failures included.
        return Result.success()
    }

    companion object {
        const val ACTION_TYPE = "ACTION_TYPE"
        const val ACTION_REGISTER = "ACTION_REGISTER"
        const val ACTION_UNREGISTER = "ACTION_UNREGISTER"
        private const val WORK_NAME = "FcmRegistrationWorker"

        /** Registers again now, replacing a pending registration (a new token arrived). */
        @JvmStatic
        fun enqueue(workManager: WorkManager) = start(workManager, ACTION_REGISTER, ExistingWorkPolicy.REPLACE)

        /** Registers unless a registration is already pending (the chat connection came up). */
        @JvmStatic
        fun schedule(workManager: WorkManager) = start(workManager, ACTION_REGISTER, ExistingWorkPolicy.KEEP)

        /** Deletes the token and stops sending it (logout). */
        @JvmStatic
        fun unregister(workManager: WorkManager) = start(workManager, ACTION_UNREGISTER, ExistingWorkPolicy.REPLACE)

        /**
         * All three actions share WORK_NAME. An unregister (REPLACE) drops a pending registration,
         * and schedule (KEEP) is ignored while any run of this worker, an unregister included, is
         * still pending.
         */
        private fun start(workManager: WorkManager, action: String, policy: ExistingWorkPolicy) {
            val request = OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .setInputData(Data.Builder().putString(ACTION_TYPE, action).build())
                .build()
            workManager.enqueueUniqueWork(WORK_NAME, policy, request)
        }
    }
}
