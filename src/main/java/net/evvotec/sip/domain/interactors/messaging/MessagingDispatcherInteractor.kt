package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.MessageEntity
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase
import net.evvotec.sip.utils.extensions.deferSingle
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.functions.Func1

/**
 * The user session's messaging: startMessaging opens the XMPP connection (logs in), stopMessaging
 * closes it; one start or stop runs at a time.
 */
class MessagingDispatcherInteractor(
    @JvmField val messagingConnectionRepository: IMessagingConnectionRepository,
    /** Where the presences that arrive while messaging runs are stored (PresenceUpdateConsumer). */
    @JvmField val presenceRepository: IPresenceRepository,
    /** Where a message's changed status is announced (the messaging repository). */
    val messagesRepository: IMessagingRepository,
    /** Where a message that arrives while messaging runs is stored, and what decides and posts its notification. */
    private val chatRepository: IChatRepository,
    @JvmField val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val silentModeRepository: ISilentModeRepository,
    private val messageNotificationsRepository: IMessageNotificationsRepository,
    private val showMessageNotificationUseCase: ShowMessageNotificationUseCase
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

    /** Timers that mark a message as not sent, by message id. */
    @JvmField
    val notSentMessageTimers: MutableMap<String, Disposable> = ConcurrentHashMap()

    @Volatile
    @JvmField
    var connectionObserved = false

    /** Set by MessagingDispatcherAction kinds 2 (cleared) and 3 (set). */
    @Volatile
    @JvmField
    var syncFailed = false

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
                        // Logged in: the rooms are rejoined, then the initial presence goes out (MessagingRepository.syncRooms).
                        compositeSubscription.add(
                            messagesRepository.syncRooms()
                                .doOnError(MessagingDispatcherAction(ConnectionStatusObserver(), 0) as Consumer<Throwable>)
                                .onErrorComplete()
                                .subscribe()
                        )
                        // Logged in: the presences that arrive from now on are stored.
                        compositeSubscription.add(
                            (messagesRepository.observePresence() as Observable<PresenceUpdate>)
                                .subscribeWith(PresenceUpdateConsumer(messagesRepository.ownJid, presenceRepository, messagesRepository))
                        )
                        compositeSubscription.add(notifyArrivingMessages())
                        compositeSubscription.add(applyMessageUpdates())
                        compositeSubscription.add(ConnectionStatusObserver().updateMuteChatStatuses())
                        // Observed once the arriving messages, updates and presences are listened to.
                        connectionObserved = true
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

    /**
     * Each message that arrives is stored; a new incoming one is notified when the notification settings and
     * the chat's silent mode allow it and its chat is not muted or it mentions the user (the first commit's
     * MessagePostProcessFunction, cases 4 to 6).
     */
    private fun notifyArrivingMessages(): Disposable {
        val ownJid = messagesRepository.ownJid
        val messageDataMapper = XmppLibMessageDataMapper()
        return (messagesRepository.observeIncomingMessages() as Observable<MessageEntity>)
            .observeOn(Rx3Schedulers.ioScheduler())
            .map { messageDataMapper.toMessage(it) }
            .concatMapCompletable { message ->
                (chatRepository.insertMessage(ownJid, message) as Single<Boolean>)
                    .flatMap { isNew -> saveMention(message).toSingleDefault(isNew) }
                    .flatMapCompletable { isNew ->
                        if (isNew && message.isIncoming && messageNotificationsRepository.shouldShowNotification(message) &&
                            !silentModeRepository.isChatSilenced(message.chatJid)
                        ) {
                            chatMuteStatusRepository.fetchMuteStatus(message.chatJid).deferSingle().flatMapCompletable { mute ->
                                if (!mute.isMuted || message.mentions.any { JidUtils.isSameJid(ownJid, it) }) {
                                    showMessageNotificationUseCase.execute(message, ownJid, false)
                                } else {
                                    Completable.complete()
                                }
                            }
                        } else {
                            Completable.complete()
                        }
                    }
                    .doOnError { logger.error(it, "[MessagingDispatcherInteractor] arrived message not notified") }
                    .onErrorComplete()
            }
            .subscribe()
    }

    /** An unread message mentioning the user sets its chat's mention time (MessagePostProcessFunction case 3). */
    private fun saveMention(message: Message): Completable =
        if (message.isUnread && message.mentions.stream().anyMatch(MentionPredicate(this, 0))) {
            chatRepository.applyMentionChange(MentionChangeUpdate(message.chatJid, message.timestamp))
        } else {
            Completable.complete()
        }

    /** Each edit or removal of a message that arrives (msg_history) is stored. */
    private fun applyMessageUpdates(): Disposable {
        val ownJid = messagesRepository.ownJid
        return (messagesRepository.observeMessageUpdates() as Observable<MessageUpdate>)
            .observeOn(Rx3Schedulers.ioScheduler())
            .concatMapCompletable { update ->
                (chatRepository.applyMessageUpdate(ownJid, update) as Single<*>).ignoreElement()
                    .doOnError { logger.error(it, "[MessagingDispatcherInteractor] message update not stored") }
                    .onErrorComplete()
            }
            .subscribe()
    }

    /** What runs once the session is connected. */
    inner class ConnectionStatusObserver {
        @JvmField
        val interactor = this@MessagingDispatcherInteractor

        /**
         * The server's muted chats against the stored mute statuses (MessagingDispatcherAction kind 5): the
         * mutes and unmutes made here that the server lacks are sent, and every status is stored as synced.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateMuteChatStatuses(): Disposable =
            (messagesRepository.fetchDrafts() as Single<Collection<String>>).toRxJava1Single()
                .flatMapCompletable(MessagingDispatcherAction(this, 5) as Func1<Collection<String>, rx.Completable>)
                .toCompletable()
                .doOnSubscribe(MessagingDispatcherAction(this, 6) as Consumer<Disposable>)
                .doOnError(MessagingDispatcherAction(this, 0) as Consumer<Throwable>)
                .onErrorComplete()
                .subscribe()
    }

    /** The messaging events a dispatcher subscribes to (MessagingRepository supplies them). */
    interface IMessagingEventsSupplier
}
