/*
 * The companion's notify functions send app-internal broadcasts, each with at most one
 * serializable extra. The receiver passes each received action to every listener in its set.
 * register adds a listener and subscribes to all five actions. A second call only adds the
 * listener, since doRegister ignores repeats. unregister stops delivery to every listener at once
 * and leaves the set unchanged.
 */
package net.evvotec.sip.broadcast

import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArraySet
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason

/**
 * Spreads the SIP registration events inside the app: each registered listener hears them.
 */
class RegistrationBroadcastReceiver : BaseBroadcastReceiver() {

    interface IRegistrationListener {
        fun onRegistrationStarted() {}
        fun onRegistered(ipVersion: SipIpVersion) {}
        fun onRegistrationFailed(error: Throwable) {}
        fun onUnregistrationFailed(unregistrationFailureReason: UnregistrationFailureReason) {}
        fun onUnregistered() {}
    }

    /**
     * Listeners can be added or removed, even from inside a callback, while onReceive iterates
     * over a snapshot. Adding the same listener twice keeps one copy.
     */
    @JvmField
    val listeners: MutableSet<IRegistrationListener> = CopyOnWriteArraySet()

    fun register(context: Context, listener: IRegistrationListener) {
        listeners.add(listener)
        doRegister(
            context,
            ACTION_REGISTRATION_STARTED, ACTION_REGISTERED, ACTION_REGISTRATION_FAILED,
            ACTION_UNREGISTRATION_FAILED, ACTION_UNREGISTERED
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        // The action is matched inside the loop, once per listener; an unknown action calls
        // nobody.
        listeners.forEach { listener ->
            when (action) {
                ACTION_REGISTRATION_STARTED -> listener.onRegistrationStarted()
                // A registered broadcast whose IP version extra is missing or not a SipIpVersion
                // is skipped instead of reported.
                ACTION_REGISTERED -> (intent.getSerializableExtra(EXTRA_IP_VERSION) as? SipIpVersion)
                    ?.let(listener::onRegistered)
                // A failure always reaches the listener. Without a Throwable extra, each listener
                // gets its own generic IllegalStateException.
                ACTION_REGISTRATION_FAILED -> listener.onRegistrationFailed(
                    intent.getSerializableExtra(EXTRA_ERROR) as? Throwable ?: IllegalStateException("Registration failed")
                )
                // As with the IP version, a missing reason suppresses the callback.
                ACTION_UNREGISTRATION_FAILED -> (intent.getSerializableExtra(EXTRA_REASON) as? UnregistrationFailureReason)
                    ?.let(listener::onUnregistrationFailed)
                ACTION_UNREGISTERED -> listener.onUnregistered()
            }
        }
    }

    companion object {
        const val ACTION_REGISTRATION_STARTED = "net.evvotec.sip.broadcast.action_registration_started"
        const val ACTION_REGISTERED = "net.evvotec.sip.broadcast.action_registered"
        const val ACTION_REGISTRATION_FAILED = "net.evvotec.sip.broadcast.action_registration_failed"
        const val ACTION_UNREGISTRATION_FAILED = "net.evvotec.sip.broadcast.action_unregistration_failed"
        const val ACTION_UNREGISTERED = "net.evvotec.sip.broadcast.action_unregistered"
        private const val EXTRA_IP_VERSION = "ip_version"
        private const val EXTRA_ERROR = "error"
        private const val EXTRA_REASON = "reason"

        /**
         * Every notify function goes through sendBroadcast, which sets this app's package on the
         * intent.
         */
        @JvmStatic
        fun notifyRegistrationStarted(context: Context) =
            sendBroadcast(context, Intent(ACTION_REGISTRATION_STARTED))

        @JvmStatic
        fun notifyRegistered(context: Context, ipVersion: SipIpVersion) =
            sendBroadcast(context, Intent(ACTION_REGISTERED).putExtra(EXTRA_IP_VERSION, ipVersion))

        @JvmStatic
        fun notifyRegistrationFailed(context: Context, error: Throwable) =
            sendBroadcast(context, Intent(ACTION_REGISTRATION_FAILED).putExtra(EXTRA_ERROR, error))

        @JvmStatic
        fun notifyUnregistrationFailed(context: Context, reason: UnregistrationFailureReason) =
            sendBroadcast(context, Intent(ACTION_UNREGISTRATION_FAILED).putExtra(EXTRA_REASON, reason))

        @JvmStatic
        fun notifyUnregistered(context: Context) = sendBroadcast(context, Intent(ACTION_UNREGISTERED))
    }
}
