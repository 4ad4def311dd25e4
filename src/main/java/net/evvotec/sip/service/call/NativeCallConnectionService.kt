/*
 * Answers Android telecom connection requests by handing them to a call connection interactor
 * taken from the signed-in user's calls component. It also keeps the service in the foreground
 * with a notification. On creation it injects the interactor, queues the default notification,
 * then becomes the interactor's callback and adds the interactor to the actions proxy; onDestroy
 * undoes the registration and clears the delegate's handler. Each interactor call is guarded by a
 * check that a session existed, since without one nothing is injected.
 */
package net.evvotec.sip.service.call

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.model.notifications.manager.NotificationsMapper
import net.evvotec.sip.di.application.user.calls.CallsModule
import net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor
import net.evvotec.sip.domain.model.call.CallConnection
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification
import net.evvotec.sip.service.ForegroundServiceDelegate
import net.evvotec.sip.service.ServiceRole
import net.evvotec.sip.utils.ui.runOnMainThread
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.contextLogger

class NativeCallConnectionService : ConnectionService(), ICallConnectionInteractor.Callback {

    private val userSessionManager by lazy { CallScapeApp.getUserSessionManager() }
    /**
     * Evaluated once per service instance. If no session exists at first use it stays null, and
     * every guarded call below is skipped. It throws if the session check passes but no user
     * component is returned.
     */
    private val callsComponent by lazy {
        if (userSessionManager.checkSession()) {
            userSessionManager.getUserComponent()!!.createCallsComponent(CallsModule())
        } else {
            null
        }
    }

    @Inject
    lateinit var interactor: ICallConnectionInteractor

    @Inject
    lateinit var actionsProxy: ICallsConnectionActionsProxy

    private val logger: Lazy<ILogger> =
        contextLogger(this, AppSoftwareLevel.Service, AppFeature.User.Calls)

    /**
     * Created on first access, normally in onCreate. The lambda builds the default foreground
     * notification and is handed to the delegate, which decides when to run it.
     */
    private val foregroundServiceDelegate by lazy {
        ForegroundServiceDelegate(this) {
            // default notification
            val id = defaultServiceId
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Creates the silent, low-importance "active_call" channel only the first time. Later
            // runs find the channel and reuse it.
            if (notificationManager.getNotificationChannel("active_call") == null) {
                val channel = NotificationChannel(
                    "active_call",
                    getString(R.string.notification_channel_call_active_title),
                    NotificationManager.IMPORTANCE_MIN
                ).apply {
                    enableLights(true)
                    lightColor = Color.GREEN
                    enableVibration(false)
                    setSound(null, null)
                    setShowBadge(false)
                }
                notificationManager.createNotificationChannel(channel)
            }
            getLogger().log("Display default notification with id $id", AppFeature.User.Calls)

            // The default notification always uses id 9 and the communication role.
            startForegroundNotification(
                id, NotificationsMapper(this, null, null).createDefaultNotification(), ServiceRole.COMMUNICATION
            )
        }
    }

    private fun getLogger() = logger.value

    override fun showNotification(notification: ForegroundServiceNotification?) {
        getLogger().log(
            "${"[NativeCallConnectionService.onNotificationUpdated] has notification:$notification"}",
            AppFeature.User.Calls
        )
        notification?.let {
            // id 2 is the active call notification
            val role = if (it.id == 2) {
                ServiceRole.CALL
            } else {
                ServiceRole.COMMUNICATION
            }
            startForegroundNotification(it.id, it.notification, role)
        }
    }

    private fun startForegroundNotification(id: Int, notification: Notification, role: ServiceRole) {
        // ForegroundServiceStartNotAllowedException exists only from API 31, so the catch is
        // limited to that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                foregroundServiceDelegate.startForeground(id, notification, role)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                // When the system refuses the foreground start, the service stops itself instead
                // of letting the exception escape.
                getLogger().error(e)
                // if app is in background, we can not start foreground service
                stopSelf()
            }
        } else {
            foregroundServiceDelegate.startForeground(id, notification, role)
        }
    }

    /**
     * True only if a session existed when the lazy was first evaluated; this call may itself be
     * that first evaluation.
     */
    private fun isCallsComponentAvailable() = callsComponent != null

    override fun onConnectionServiceFocusGained() {
        super.onConnectionServiceFocusGained()
        getLogger().log("[NativeCallConnectionService.onConnectionServiceFocusGained]")
    }

    override fun onConnectionServiceFocusLost() {
        super.onConnectionServiceFocusLost()
        getLogger().log("[NativeCallConnectionService.onConnectionServiceFocusLost]")
    }

    override fun onCreate() {
        super.onCreate()
        getLogger().log("[NativeCallConnectionService.onCreate]")
        // Injection must come before the interactor or proxy is read further down.
        callsComponent?.inject(this)
        with(foregroundServiceDelegate) {
            // queue the delegate's default notification handling on its handler
            runOnHandler { scheduleDefaultNotification() }
        }
        if (isCallsComponentAvailable()) {
            // As the callback, this service receives showNotification calls from the interactor.
            interactor.setCallback(this)
            actionsProxy.addCallConnectionActions(interactor)
        }
    }

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection? {
        getLogger().log("[NativeCallConnectionService.onCreateIncomingConnection]")
        // Passes true for an incoming call. The result is null without a session, or when the
        // interactor's result is not a CallConnection.
        val result =
            if (isCallsComponentAvailable()) {
                (interactor.createConnection(true, request?.address, request?.extras) as? CallConnection)?.telecomConnection
            } else {
                null
            }
        getLogger().log(
            getLogger().formatMessage("for request $request [result = $result]"),
            AppFeature.User.Calls
        )
        return result
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {

        getLogger().log(
            "[NativeCallConnectionService.onCreateIncomingConnectionFailed] ${
                getLogger().formatMessage(
                    request.toString()
                )
            }",
            AppFeature.User.Calls
        )
        if (isCallsComponentAvailable()) {
            // When telecom reports that the incoming connection failed, the call is still started
            // through the interactor with the same address and extras.
            interactor.startCall(true, request?.address, request?.extras)
        }
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection? {
        getLogger().log("[NativeCallConnectionService.onCreateOutgoingConnection]")
        val result =
            if (isCallsComponentAvailable()) {
                (interactor.createConnection(false, request?.address, request?.extras) as? CallConnection)?.telecomConnection
            } else {
                null
            }
        getLogger().log(
            getLogger().formatMessage("for request $request [result = $result]"),
            AppFeature.User.Calls
        )
        // Outgoing requests never return null: a missing connection becomes a failed connection
        // with a local disconnect cause.
        return result ?: Connection.createFailedConnection(DisconnectCause(DisconnectCause.LOCAL))
    }

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {
        getLogger().log(
            "[NativeCallConnectionService.onCreateOutgoingConnectionFailed] ${
                getLogger().formatMessage(
                    request.toString()
                )
            }",
            AppFeature.User.Calls
        )
        if (isCallsComponentAvailable()) {
            interactor.startCall(false, request?.address, request?.extras)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getLogger().log("[NativeCallConnectionService.onDestroy]")
        if (isCallsComponentAvailable()) {
            // The interactor is removed from the proxy before its onDestroy, so later relayed
            // notifications skip it.
            actionsProxy.removeCallConnectionActions(interactor)
            interactor.onDestroy()
        }
        // A null token removes every pending callback and message, so queued default-notification
        // work does not run after destruction.
        foregroundServiceDelegate.handler.removeCallbacksAndMessages(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        getLogger().log("[NativeCallConnectionService.onStartCommand]")
        with(foregroundServiceDelegate) {
            // queue the delegate's default notification handling on its handler
            runOnHandler { scheduleDefaultNotification() }
        }
        if (isCallsComponentAvailable()) {
            // Intent handling is posted to the main thread rather than run inline.
            runOnMainThread {
                interactor.handleIntent(intent)
            }
        } else {
            // Without a session there is nothing to handle, so the service stops.
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        getLogger().log("[NativeCallConnectionService.onTaskRemoved]")
        if (isCallsComponentAvailable()) {
            // Only tears down the interactor; it stays registered in the proxy until onDestroy.
            interactor.onDestroy()
        }
    }

    companion object {
        /**
         * Notification id used for the default foreground notification.
         */
        const val defaultServiceId = 9
    }
}
