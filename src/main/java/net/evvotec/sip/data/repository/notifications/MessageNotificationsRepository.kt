/*
 * Shows, redraws and dismisses per-chat message notifications through a
 * MessageNotificationsBuilder that holds the pending content and the chat's notification list. New
 * or updated messages set the content on the builder and read back the chat's notifications. Those
 * notifications are passed through queryParticipantsPhotos, which loads an icon per JID, including
 * the user's own, and only then asks the builder to draw. Read-status changes take the same photo
 * path, but only when the builder reports that something changed.
 */
package net.evvotec.sip.data.repository.notifications

import android.content.Context
import android.util.Pair
import androidx.core.graphics.drawable.IconCompat
import com.necam.mobileuc.R
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.jvm.optionals.getOrNull
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache
import net.evvotec.sip.data.datasource.storages.cache.IMessageNotificationsCache
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder
import net.evvotec.sip.data.utils.notifications.INotificationManager
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsCleaner
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers

/** The RemoteInput key a quick reply's text comes back under. */
const val KEY_TEXT_REPLY = "key_text_reply"

@UserScope
class MessageNotificationsRepository(
    val context: Context,
    val notificationManager: INotificationManager,
    val globalStorage: IGlobalStorage,
    private val interactingChatsCache: IInteractingChatsCache,
    val messageNotificationsCache: IMessageNotificationsCache,
    val messageNotificationsBuilder: MessageNotificationsBuilder,
    private val notificationsAvatarRepository: INotificationsAvatarRepository,
    private val dataManagerMessages: IDataManagerMessages,
    private val appStateRepository: IAppStateRepository,
) : IMessageNotificationsRepository, IMessageNotificationsCleaner {

    init {
        // The builder gets a back-reference here, so it and this repository share state from
        // construction on.
        messageNotificationsBuilder.repository = this
    }

    override fun cancelChatNotifications(chatJid: String, force: Boolean) {
        // Without force, nothing is dismissed while the cache still holds an entry for the chat.
        if (force || !messageNotificationsCache.containsChat(chatJid)) {
            notificationManager.dismissNotification(messageNotificationsBuilder.getMessagesOnlyId(chatJid))
            messageNotificationsCache.removeChat(chatJid)
        }
    }

    override fun clearAllNotifications() {
        // Each cached chat is force-cancelled so its notification is dismissed, then the whole
        // cache is emptied.
        messageNotificationsCache.getChatJids().forEach { chatJid ->
            cancelChatNotifications(chatJid, true)
        }
        messageNotificationsCache.clear()
    }

    /**
     * A null or non-notifiable message gives false. The interaction check applies only in the
     * background: for example, a background app with the user interacting in chat X suppresses a
     * message for X, but in the foreground it would pass.
     */
    override fun shouldShowNotification(message: Message?): Boolean = message?.isNotifiable == true &&
            globalStorage.areNotificationsEnabled() &&
            globalStorage.isMessageNotificationsEnabled() &&
            (!message.isOutgoing || globalStorage.isShowOwnMessagesEnabled()) &&
            (appStateRepository.getAppVisibility().isForeground() || !interactingChatsCache.hasInteractingChats() || !interactingChatsCache.isInteracting(message.chatJid))

    /**
     * allowUpdate false passes isUpdate false to the builder, and the update variant below passes
     * true.
     */
    override fun prepareNotification(content: MessageNotificationContent): Completable =
        showNotification(content = content, allowUpdate = false)

    override fun prepareUpdateNotification(content: MessageNotificationContent): Completable =
        showNotification(content = content, allowUpdate = true)

    override fun updateNotificationIfExists(messageUpdate: MessageUpdate, unreadCount: Int): Single<Boolean> =
        Single
            .fromCallable {
                // Wrapped in fromCallable so the builder is read at subscription time, not when
                // the Single is built.
                messageNotificationsBuilder.getChatNotifications(messageUpdate.chatJid)
            }
            .flatMap { notifications ->
                Single
                    .fromCallable {
                        // This returns whether applying the read status changed any of the chat's
                        // notifications.
                        messageNotificationsBuilder.updateNotificationsWithReadStatus(
                            notifications = notifications,
                            messageUpdate = messageUpdate,
                        )
                    }
                    .flatMap { updateNeeded ->
                        when {
                            // Changed notifications are redrawn silently as an update, and true is
                            // emitted once drawing completes. Otherwise false is emitted and
                            // nothing is drawn.
                            updateNeeded -> queryParticipantsPhotos(
                                chatJid = messageUpdate.chatJid,
                                notifications = notifications,
                                unreadCount = unreadCount,
                                isUpdate = true,
                                isSilent = true,
                            ).toSingleDefault(true)
                            else -> Single.just(false)
                        }
                    }
            }

    private fun queryParticipantsPhotos(
        chatJid: String,
        notifications: Collection<MessageNotificationData>,
        unreadCount: Int,
        isUpdate: Boolean,
        isSilent: Boolean,
    ): Completable =
        Observable.just(notifications)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .map { notifications ->
                mutableMapOf<String, String?>().apply {
                    // The map is keyed by chatJid, so notifications sharing a JID keep only the
                    // last avatarId, giving one avatar load per distinct JID.
                    notifications.forEach { notification ->
                        put(notification.chatJid, notification.avatarId)
                    }
                }
            }
            .flatMap { avatarIds ->
                (globalStorage.getUserJid()?.takeIf(JidUtils::isValidJid)?.let { userJid ->
                    dataManagerMessages
                        .loadAvatarId(userJid)
                        .map { avatarId ->
                            avatarIds.apply {
                                // The user's own entry is added only when a stored user JID passes
                                // isValidJid. An empty Optional from loadAvatarId stores a null
                                // URL under that JID.
                                put(
                                    userJid,
                                    avatarId.getOrNull()?.let(messageNotificationsBuilder::getUserAvatarUrl),
                                )
                            }
                        }
                        .toObservable()
                } ?: Observable.just(avatarIds))
                    .map { it }
            }
            .flatMapIterable { avatarIds ->
                avatarIds.entries
            }
            .flatMapSingle { notification ->
                notificationsAvatarRepository
                    .loadAvatarNotification(
                        defaultIconResId = R.drawable.ic_main_avatar,
                        avatarUrl = notification.value,
                    )
                    .map { avatarIcon ->
                        Pair(notification.key, IconCompat.createWithBitmap(avatarIcon))
                    }
            }
            .reduce(mutableMapOf<String, IconCompat>())
            { participantsPhotos, jidAndAvatar ->
                participantsPhotos
                    .apply { put(jidAndAvatar.first, jidAndAvatar.second) }
            }
            .map {
                // By now the reduce has waited for every avatar load, so the map holds one
                // IconCompat per JID. Because flatMapSingle may finish loads in any order, keying
                // by JID keeps the result independent of order.
                it
            }
            .flatMapCompletable { participantsPhotos ->
                Completable.fromAction {
                    // The builder draws only once all icons exist. An error from any avatar load
                    // ends the chain before this point, so nothing is drawn.
                    messageNotificationsBuilder.showNotification(
                        chatJid = chatJid,
                        notifications = notifications,
                        unreadCount = unreadCount,
                        participantsPhotos = participantsPhotos,
                        isUpdate = isUpdate,
                        isSilent = isSilent,
                    )
                }
            }

    private fun showNotification(content: MessageNotificationContent, allowUpdate: Boolean): Completable {
        val chatJid = content.message.chatJid
        // The content is set on the shared builder before the chat's notifications are read from
        // it, so the read follows this call's content.
        return Completable.fromAction {
            messageNotificationsBuilder.setMessageNotificationContent(content)
        }.andThen(
            Single.fromCallable {
                messageNotificationsBuilder.getChatNotifications(chatJid)
            }
        ).flatMapCompletable { notifications ->
            when {
                // shouldSkipNotification becomes isSilent, and allowUpdate tells the builder
                // whether this is an update.
                notifications.isNotEmpty() -> queryParticipantsPhotos(
                    chatJid = content.message.chatJid,
                    notifications = notifications,
                    unreadCount = content.unreadMessagesCount,
                    isUpdate = allowUpdate,
                    isSilent = content.shouldSkipNotification,
                )
                else -> Completable.fromAction {
                    // With no notifications for the chat, the stored content is cleared instead of
                    // drawing anything.
                    messageNotificationsBuilder.setMessageNotificationContent(content = null)
                }
            }
        }
    }
}
