/*
 * Wraps a cache lookup of one chat's message notifications in a Callable so it can be run later,
 * with the same repository and chat id each time.
 */
package net.evvotec.sip.data.repository.notifications

import java.util.concurrent.Callable

class ChatNotificationsCallable(
    val repository: MessageNotificationsRepository,
    val chatJid: String
) : Callable<Any> {

    override fun call() = repository.messageNotificationsCache.getNotifications(chatJid)
}
