/*
 * Declares chat notification control with RxJava 3 types, while the messaging repositories use
 * RxJava 1. Cancelling and the should-show check run synchronously. Preparing new or updated
 * notifications is deferred as a Completable, and updateNotificationIfExists answers with a Single
 * Boolean.
 */
package net.evvotec.sip.domain.repository.notifications

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
import net.evvotec.sip.domain.model.messaging.MessageUpdate

/** Shows, updates and cancels the chat message notifications. */
interface IMessageNotificationsRepository {
    fun cancelChatNotifications(chatJid: String, force: Boolean)
    fun shouldShowNotification(message: Message?): Boolean
    fun prepareNotification(content: MessageNotificationContent): Completable
    fun prepareUpdateNotification(content: MessageNotificationContent): Completable
    fun updateNotificationIfExists(messageUpdate: MessageUpdate, unreadCount: Int): Single<Boolean>
}
