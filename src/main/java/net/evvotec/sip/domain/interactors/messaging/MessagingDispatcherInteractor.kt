package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The user session's messaging: startMessaging opens the XMPP connection (logs in), stopMessaging
 * closes it; one start or stop runs at a time.
 */
class MessagingDispatcherInteractor @JvmOverloads constructor(
    @JvmField val messagingConnectionRepository: IMessagingConnectionRepository,
    /** Where the presences that arrive while messaging runs are stored (PresenceUpdateConsumer). */
    @JvmField val presenceRepository: IPresenceRepository? = null,
    messagingRepository: IMessagingRepository? = null
) : MessagingDispatcher {

    @JvmField
    val logger: Logger = LoggerFactory.create(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /** Lets one runner at a time restart messaging (StartMessagingRunnable). */
    @JvmField
    val startSemaphore = Semaphore(1)

    /** Held by a stop until its connection is closed. */
    @JvmField
    val semaphore = Semaphore(1)

    @JvmField
    val compositeSubscription = CompositeDisposable()

    /** Where a message's changed status is announced (the messaging repository). */
    lateinit var messagesRepository: IMessagingRepository

    init {
        messagingRepository?.let { messagesRepository = it }
    }

    /** Timers that mark a message as not sent, by message id. */
    @JvmField
    val notSentMessageTimers: MutableMap<String, Disposable> = ConcurrentHashMap()

    @Volatile
    @JvmField
    var connectionObserved = false

    override fun startMessaging(force: Boolean) {
        logger.debug("[MessagingDispatcherInteractor.startMessaging] [force:$force]")
        if (force) {
            compositeSubscription.clear()
        }
        compositeSubscription.add(
            messagingConnectionRepository.connect()
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .subscribe(
                    {
                        connectionObserved = true
                        // Logged in: the presences that arrive from now on are stored.
                        presenceRepository?.let { presences ->
                            compositeSubscription.add(
                                (messagesRepository.observePresence() as Observable<PresenceUpdate>)
                                    .subscribeWith(PresenceUpdateConsumer(messagesRepository.ownJid, presences, messagesRepository))
                            )
                        }
                    },
                    { logger.error(it, "[MessagingDispatcherInteractor.startMessaging] connect failed") }
                )
        )
    }

    override fun stopMessaging(removeAll: Boolean) {
        try {
            semaphore.acquire()
        } catch (e: InterruptedException) {
            logger.error(e, "Interrupted while waiting for stop messaging.")
            Thread.currentThread().interrupt()
            return
        }
        compositeSubscription.clear()
        notSentMessageTimers.values.forEach { it.dispose() }
        notSentMessageTimers.clear()
        connectionObserved = false
        messagingConnectionRepository.disconnect(removeAll)
            .doFinally { semaphore.release() }
            .subscribe(
                { logger.debug("[MessagingDispatcherInteractor.stopMessaging] [subscriptions closed]") },
                { logger.error(it, "[MessagingDispatcherInteractor.stopMessaging] disconnect failed") }
            )
    }

    /** The messaging events a dispatcher subscribes to (MessagingRepository supplies them). */
    interface IMessagingEventsSupplier
}
