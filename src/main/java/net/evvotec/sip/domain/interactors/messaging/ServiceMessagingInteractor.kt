package net.evvotec.sip.domain.interactors.messaging

import android.content.Intent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.repository.device.INetworkRepository
import rx.Completable

/**
 * What MessagingService runs: the user session's messaging, started once the service listens,
 * stopped with it, and stopped or restarted as the network and the clock change.
 */
class ServiceMessagingInteractor @Inject constructor(
    private val messagingDispatcher: MessagingDispatcher,
    private val userSessionManager: UserSessionManager,
    private val networkRepository: INetworkRepository
) {
    private var listener: Listener? = null

    /** The network's callbacks: messaging connects again once the network is back with internet after a loss. */
    private var networkChanges: Disposable? = null

    /** The service listens: the session's messaging starts. */
    fun setListener(listener: Listener?) {
        this.listener = listener
        if (listener != null && isReady()) {
            messagingDispatcher.startMessaging(false)
            networkChanges = (networkRepository.observeNetworkChanges(Function2Predicate()) as Observable<NetworkStatus>)
                .map { it.isInternetAvailable }.skipWhile { it }.filter { it }.subscribe { onNetworkAvailable() }
        }
    }

    /** A user session exists. */
    fun isReady(): Boolean = userSessionManager.userComponent != null

    fun stop() {
        listener = null
        networkChanges?.dispose()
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
