package net.evvotec.sip.domain.interactors.messaging

import android.content.Intent
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserSessionManager
import rx.Completable

/**
 * What MessagingService runs: the user session's messaging, started once the service listens,
 * stopped with it, and stopped or restarted as the network and the clock change.
 */
class ServiceMessagingInteractor @Inject constructor(
    private val messagingDispatcher: MessagingDispatcher,
    private val userSessionManager: UserSessionManager
) {
    private var listener: Listener? = null

    /** The service listens: the session's messaging starts. */
    fun setListener(listener: Listener?) {
        this.listener = listener
        if (listener != null && isReady()) {
            messagingDispatcher.startMessaging(false)
        }
    }

    /** A user session exists. */
    fun isReady(): Boolean = userSessionManager.userComponent != null

    fun stop() {
        listener = null
        messagingDispatcher.stopMessaging(false)
    }

    fun onNetworkLost() = messagingDispatcher.stopMessaging(false)

    fun onNetworkAvailable() = messagingDispatcher.startMessaging(true)

    fun onTimeChanged() = messagingDispatcher.startMessaging(true)

    /** The program sends the service no actions of its own, so there is nothing to do for one. */
    @Suppress("UNUSED_PARAMETER")
    fun handleAction(action: String?, intent: Intent): Completable = Completable.complete()

    interface Listener {
        fun onStopRequested()
    }
}
