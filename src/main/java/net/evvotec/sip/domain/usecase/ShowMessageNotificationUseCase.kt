/*
 * Turns a received message into a notification, given the current user's jid and whether it is a
 * group notification. execute forwards to invoke with the same arguments.
 */
package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.messaging.Message

/**
 * Shows the notification of a received message.
 */
interface ShowMessageNotificationUseCase {
    operator fun invoke(message: Message, currentUserJid: String, isGroupNotification: Boolean): Completable

    fun execute(message: Message, currentUserJid: String, isGroupNotification: Boolean): Completable =
        invoke(message, currentUserJid, isGroupNotification)
}
