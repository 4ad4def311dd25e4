/*
 * Implements the Telecom ConnectionService side of calling and passes connection requests and
 * lifecycle events to a CallInteractor. The interactor is injected through injectOreo only when a
 * calls component exists at the first lookup; every interactor call is skipped otherwise. For
 * incoming and outgoing requests, the interactor builds the connection, and a Boolean tells it
 * whether the call is incoming. Intents from onStartCommand run through TaskRunner, while
 * onDestroy and onTaskRemoved shut the interactor down. The fallback notification and
 * interactor-reported changes both go through ForegroundNotifier.
 */
package net.evvotec.sip.service.call

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import com.necam.mobileuc.R
import core.platform.client.di.components.session.calls.CallsServiceComponent
import core.platform.client.di.components.session.calls.CallsServiceModule
import core.platform.client.domain.calls.interactor.CallInteractor
import core.platform.client.notification.ForegroundNotifier
import core.platform.client.ui.mappers.notifications.calls.NotificationsMapper
import core.platform.client.utils.threading.TaskRunner
import core.platform.logging.base.logger.LogTag
import core.platform.logging.base.logger.Logger
import core.platform.logging.base.logger.category.LogCategory
import core.platform.logging.lazyLogger
import net.evvotec.sip.CallScapeApp

@TargetApi(Build.VERSION_CODES.O)
class CallsConnectionServiceOreo : ConnectionService(), CallInteractor.Listener {

    private val componentProvider = lazy { CallScapeApp.appComponent.sessionComponentHolder() }
    /**
     * Read only behind hasActiveCall(), which guards the injectOreo call in onCreate.
     */
    lateinit var mInteractor: CallInteractor

    // Null while no session component is available.
    private val activeCallProvider = lazy<CallsServiceComponent?> {
        // Kotlin's lazy fixes the result at first access, so a session that appears later is not
        // picked up by this instance.
        if (componentProvider.value.hasSessionComponent())
            componentProvider.value.sessionComponent().callsServiceComponent(CallsServiceModule())
        else null
    }

    val logger: Logger by lazyLogger(this, this, LogTag.Calls, LogCategory.Calls)

    fun hasActiveCall(): Boolean = activeCallProvider.value != null

    private val foregroundNotifier: ForegroundNotifier =
        ForegroundNotifier(this, ::showDefaultNotification)

    /**
     * ensureForeground runs before the component lookup, so it happens even when no session
     * exists.
     */
    override fun onCreate() {
        super.onCreate()
        foregroundNotifier.ensureForeground()
        activeCallProvider.value?.injectOreo(this)
        if (hasActiveCall()) {
            mInteractor.attach(this)
        }
    }

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest?,
    ): Connection? {
        var result: Connection? = null
        if (hasActiveCall()) {
            // true marks the request as incoming. Any result that is not a Connection is dropped,
            // so the method returns null. For example, if there is no session or the interactor
            // returns some other type, the log shows "result = null".
            mInteractor.createConnection(true, request?.address, request?.extras).takeIf { it is Connection }
                ?.let {
                    result = it as Connection
                }
        }
        logger.log(logger.format("for request $request [result = $result]"), LogCategory.Calls)
        return result
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest?,
    ) {
        logger.log(logger.format(request.toString()), LogCategory.Calls)
        if (hasActiveCall()) {
            // Failure reports carry the same incoming flag and request fields as the create call,
            // so the interactor can match the failure to the request.
            mInteractor.onCreateConnectionFailed(true, request?.address, request?.extras)
        }
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection {
        var result: Connection? = null
        if (hasActiveCall()) {
            // false marks the request as outgoing; non-Connection results are discarded, just as
            // for incoming requests.
            mInteractor.createConnection(false, request?.address, request?.extras).takeIf { it is Connection }
                ?.let {
                    result = it as Connection
                }
        }
        logger.log(logger.format("for request $request [result = $result]"), LogCategory.Calls)
        // The return type is non-null, so a missing connection becomes a failed Connection with
        // DisconnectCause.LOCAL rather than null.
        return result ?: Connection.createFailedConnection(DisconnectCause(DisconnectCause.LOCAL))
    }

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest?,
    ) {
        logger.log(logger.format(request.toString()), LogCategory.Calls)
        if (hasActiveCall()) {
            mInteractor.onCreateConnectionFailed(false, request?.address, request?.extras)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The interactor is shut down before the notifier is released.
        if (hasActiveCall()) mInteractor.onDestroy()
        foregroundNotifier.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        foregroundNotifier.ensureForeground()
        if (hasActiveCall()) {
            // The intent is handled through TaskRunner.execute instead of directly inside
            // onStartCommand.
            TaskRunner.execute {
                mInteractor.handleIntent(intent)
            }
        } else {
            // With no calls component there is no interactor to hand the intent to, so the service
            // stops itself.
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        // Removing the task has the same effect on the interactor as onDestroy but does not
        // release the notifier.
        if (hasActiveCall()) mInteractor.onDestroy()
    }

    private fun showDefaultNotification() {
        val channelId = "active_call"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only if it does not already exist, with minimal importance,
            // no sound, no vibration and no badge.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val notificationChannel: NotificationChannel =
                    NotificationChannel(
                        channelId,
                        getString(R.string.notification_channel_call_active_title),
                        NotificationManager.IMPORTANCE_MIN
                    ).apply {
                        enableLights(true)
                        lightColor = Color.GREEN
                        enableVibration(false)
                        setSound(null, null)
                        setShowBadge(false)
                    }
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
        logger.log("Display default notification with id $DEFAULT_NOTIFICATION_ID", LogCategory.Calls)
        val notification = NotificationsMapper(this, null, null, null, null, null)
            .transformFallbackCallsServiceNotification()
        // The fallback notification is passed to foregroundNotifier.showNotification rather than
        // to startForeground directly, so it follows the same path as the notifications the
        // interactor reports.
        foregroundNotifier.showNotification(DEFAULT_NOTIFICATION_ID, notification)
    }

    override fun onForegroundNotificationChanged(id: Int, notification: Notification?) {
        logger.log("id:$id has notification:${notification != null}", LogCategory.Calls)
        if (notification != null) {
            // Unlike a null notification, a non-null one is shown whether or not it has a
            // full-screen intent.
            foregroundNotifier.showNotification(id, notification)
        } else {
            foregroundNotifier.removeNotification(true)
        }
    }

    companion object {
        private const val DEFAULT_NOTIFICATION_ID: Int = 10
    }
}
