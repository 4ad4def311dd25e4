/*
 * Moves a Service into the foreground and keeps its notification current. Every step runs on the
 * main looper through runOnHandler, which funnels callers on any thread into one ordered queue.
 * isForeground and foregroundId record the first successful startForeground. Later notifications
 * reuse that id through NotificationManager, and the callback fires after success or from
 * scheduleDefaultNotification. The service and the callback are held only weakly.
 */
package net.evvotec.sip.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Looper
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import net.evvotec.sip.utils.async.FastHandler

class ForegroundServiceDelegate(service: Service, callback: (() -> Unit)?) {

    /**
     * Weak, so the delegate never keeps the service alive; once it is collected, queued work
     * returns without doing anything.
     */
    private val serviceRef: Reference<Service> = WeakReference(service)
    val callbackRef: Reference<(() -> Unit)?> = WeakReference(callback)
    val handler = FastHandler(Looper.getMainLooper())
    var isForeground = false
    private var foregroundId = 0

    fun startForeground(id: Int, notification: Notification, foregroundServiceType: ServiceRole?) {
        runOnHandler {
            val service = serviceRef.get() ?: return@runOnHandler
            if (!isForeground) {
                try {
                    // These flags are added to the caller's Notification object itself.
                    notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR or Notification.FLAG_FOREGROUND_SERVICE
                    // On Android Q and later the three-argument overload declares the types: CALL
                    // declares phone call, camera and microphone, COMMUNICATION declares camera
                    // only, and a null or other role uses the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        when (foregroundServiceType) {
                            ServiceRole.CALL -> {
                                service.startForeground(id, notification, // Starting phone call service
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or
                                            ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or
                                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                            }

                            ServiceRole.COMMUNICATION -> {
                                service.startForeground(id, notification, // Starting communication service
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA)
                            }

                            else -> {
                                service.startForeground(id, notification)
                            }
                        }
                    } else {
                        service.startForeground(id, notification) // Starting default foreground service
                    }
                    // This is set only after startForeground returns. A thrown exception leaves it
                    // false, so a later startForeground or scheduleDefaultNotification tries
                    // again.
                    isForeground = true
                    foregroundId = id
                    callbackRef.get()?.invoke()
                } catch (t: IllegalStateException) {
                    isForeground = false
                } catch (t: SecurityException) {
                    isForeground = false

                } catch (t: IllegalArgumentException) {
                    isForeground = false
                }
            }
            else /* already in the foreground: a later one (the call's, with its controls) replaces the foreground one */
                (service.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager).notify(foregroundId, notification)
        }
    }

    /**
     * Until the service is in the foreground, shows the service's default notification (the
     * callback) so that it gets there.
     */
    fun scheduleDefaultNotification() {
        if (!isForeground) callbackRef.get()?.invoke()
    }

    // On the handler thread runs the pending runnables and then this one at once, otherwise queues it for the handler
    fun runOnHandler(runnable: Runnable) {
        // This compares the current thread with the main looper's thread, because the handler is
        // bound to Looper.getMainLooper().
        if (Thread.currentThread() == handler.looper.thread) {
            // Both branches lock the same pendingRunnables list, so adding work from other threads
            // cannot interleave with draining it here.
            synchronized(handler.pendingRunnables) {
                handler.drainQueue()
                runnable.run()
            }
        } else {
            synchronized(handler.pendingRunnables) {
                handler.pendingRunnables.add(runnable)
                handler.post(handler.drainRunnable)
            }
        }
    }
}
