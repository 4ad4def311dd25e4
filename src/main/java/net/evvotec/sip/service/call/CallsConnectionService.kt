/*
 * Runs a call service that stays in the foreground and passes its lifecycle events to a
 * CallInteractor. The interactor is used only when the session holder can supply a calls component
 * at the time of first lookup. onCreate calls ensureForeground, injects the interactor and
 * attaches this service as its listener. onStartCommand passes each intent to the interactor, and
 * onDestroy and onTaskRemoved tell it to shut down. When the listener callback reports a
 * notification change, ForegroundNotifier shows or removes the notification.
 */
package net.evvotec.sip.service.call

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
import core.platform.client.di.components.session.calls.CallsServiceComponent
import core.platform.client.di.components.session.calls.CallsServiceModule
import core.platform.client.domain.calls.interactor.CallInteractor
import core.platform.client.notification.ForegroundNotifier
import core.platform.client.ui.mappers.notifications.calls.NotificationsMapper
import core.platform.logging.base.logger.LogTag
import core.platform.logging.base.logger.Logger
import core.platform.logging.base.logger.category.LogCategory
import core.platform.logging.lazyLogger
import net.evvotec.sip.CallScapeApp

class CallsConnectionService : Service(), CallInteractor.Listener {

    /**
     * Looking up the session holder is deferred until first use, so constructing the service does
     * not touch the app component.
     */
    private val componentProvider = lazy { CallScapeApp.appComponent.sessionComponentHolder() }
    /**
     * Read only behind hasActiveCall(), which is the same check that guards the inject call in
     * onCreate.
     */
    lateinit var mInteractor: CallInteractor

    // Null while no session component is available.
    private val activeCallProvider = lazy<CallsServiceComponent?> {
        // Kotlin's lazy evaluates this once, so if no session component exists at the first
        // access, the value stays null for the rest of this service instance, even if a session
        // appears later.
        if (componentProvider.value.hasSessionComponent())
            componentProvider.value.sessionComponent().callsServiceComponent(CallsServiceModule())
        else null
    }

    private val logger: Logger by lazyLogger(this, this, LogTag.Calls, LogCategory.Calls)

    /**
     * showDefaultNotification is handed to the notifier as a callback; the notifier decides when
     * to call it.
     */
    private val foregroundNotifier: ForegroundNotifier =
        ForegroundNotifier(this, ::showDefaultNotification)

    /**
     * The first call forces the lazy lookup above.
     */
    fun hasActiveCall(): Boolean = activeCallProvider.value != null

    override fun onBind(intent: Intent?): IBinder? {
        // Returns a plain Binder with no interface, so bound clients get no methods to call.
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // Called before injection, so the foreground step runs even when no session component
        // exists.
        foregroundNotifier.ensureForeground()
        activeCallProvider.value?.inject(this)
        if (hasActiveCall()) {
            mInteractor.attach(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (hasActiveCall()) {
            mInteractor.onDestroy()
        }
        foregroundNotifier.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        foregroundNotifier.ensureForeground()
        if (hasActiveCall()) {
            mInteractor.handleIntent(intent)
        } else {
            // Without a calls component there is nothing to handle, so the service stops itself.
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        if (hasActiveCall()) mInteractor.onDestroy()
    }

    private fun showDefaultNotification() {
        val channelId = "active_call"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when it is missing, so repeated calls reuse the existing
            // channel.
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
        logger.log("$DEFAULT_NOTIFICATION_ID  display default notification", LogCategory.Calls)
        // The fallback notification comes from a NotificationsMapper built with every optional
        // argument null.
        startForeground(
            DEFAULT_NOTIFICATION_ID,
            NotificationsMapper(this, null, null, null, null, null)
                .transformFallbackCallsServiceNotification()
        )
    }

    override fun onForegroundNotificationChanged(id: Int, notification: Notification?) {
        logger.log("id:${id}, has notification:${notification != null}", LogCategory.Calls)
        if (notification != null) {
            // A notification with a fullScreenIntent is not shown by this service; the notifier
            // removes its notification, just as it does for a null notification.
            if (notification.fullScreenIntent != null) {
                foregroundNotifier.removeNotification(true)
            } else {
                foregroundNotifier.showNotification(id, notification)
            }
        } else {
            foregroundNotifier.removeNotification(true)
        }
    }

    companion object {
        private const val DEFAULT_NOTIFICATION_ID: Int = 2
    }
}
