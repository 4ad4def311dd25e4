/*
 * Runs the call connection interactor inside a plain Android service, outside the telecom
 * framework, and keeps the service in the foreground. On creation it injects dependencies from the
 * user's calls component when a session exists, queues the default notification, then becomes the
 * interactor's callback and adds the interactor to the actions proxy. Start commands pass intents
 * to the interactor; onDestroy unregisters it and clears the foreground delegate's handler.
 */
package net.evvotec.sip.service.call

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.model.notifications.manager.NotificationsMapper
import net.evvotec.sip.di.application.user.calls.CallsModule
import net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification
import net.evvotec.sip.service.ForegroundServiceDelegate
import net.evvotec.sip.service.ServiceRole
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.contextLogger

class SimpleCallConnectionService : Service(), ICallConnectionInteractor.Callback {

    private val userSessionManager by lazy { CallScapeApp.getUserSessionManager() }
    /**
     * Evaluated once per instance: it stays null if there was no session at first use, and the
     * `!!` throws if the session check passes without a user component.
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

    private val logger by contextLogger(this, AppSoftwareLevel.Service, AppFeature.User.Calls)

    private val foregroundServiceDelegate by lazy {
        ForegroundServiceDelegate(this) {
            // default notification
            val id = defaultServiceId
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The channel is created only if it is missing; its settings turn off sound, vibration
            // and the badge.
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
            logger.log("Display default notification with id $id", AppFeature.User.Calls)

            // The default notification always uses id 9 with the communication role.
            startForegroundNotification(
                id, NotificationsMapper(this, null, null).createDefaultNotification(), ServiceRole.COMMUNICATION
            )
        }
    }

    override fun showNotification(notification: ForegroundServiceNotification?) {
        logger.log("SimpleCallConnectionService has notification:$notification", AppFeature.User.Calls)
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
        // The caught exception type exists only from API 31, hence the version split; on a refused
        // start the service stops itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                foregroundServiceDelegate.startForeground(id, notification, role)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                logger.error(e)
                // if app is in background, we can not start foreground service
                stopSelf()
            }
        } else {
            foregroundServiceDelegate.startForeground(id, notification, role)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // A new plain Binder is returned on every bind; it exposes no methods of its own.
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before interactor and actionsProxy are read below.
        callsComponent?.injectInto(this)
        with(foregroundServiceDelegate) {
            // queue the delegate's default notification handling on its handler
            runOnHandler { scheduleDefaultNotification() }
        }
        if (callsComponent != null) {
            interactor.setCallback(this)
            actionsProxy.addCallConnectionActions(interactor)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (callsComponent != null) {
            // Unregistered from the proxy before the interactor is destroyed, so relayed
            // notifications stop reaching it first.
            actionsProxy.removeCallConnectionActions(interactor)
            interactor.onDestroy()
        }
        // A null token clears all pending callbacks and messages, including queued
        // default-notification work.
        foregroundServiceDelegate.handler.removeCallbacksAndMessages(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        with(foregroundServiceDelegate) {
            // queue the delegate's default notification handling on its handler
            runOnHandler { scheduleDefaultNotification() }
        }
        if (callsComponent != null) {
            // Unlike the telecom service, the intent is handled directly on the thread that
            // delivered the command.
            interactor.handleIntent(intent)
        } else {
            // With no session the service has nothing to do and stops itself.
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        if (callsComponent != null) {
            // The interactor is destroyed but stays in the proxy until onDestroy removes it.
            interactor.onDestroy()
        }
    }

    companion object {
        const val defaultServiceId = 9
    }
}
