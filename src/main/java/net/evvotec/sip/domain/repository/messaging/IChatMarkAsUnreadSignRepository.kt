package net.evvotec.sip.domain.repository.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import rx.Completable
import rx.Observable

/**
 * The marks the user set on chats to show them as unread. RxJava 1 types.
 */
interface IChatMarkAsUnreadSignRepository {
    /** Each change as the chat jid and whether it is now marked as unread. */
    fun observeUnreadSigns(): Observable<Pair<String, Boolean>>

    fun setMarkAsUnreadSign(chatJid: String): Completable

    fun removeMarkAsUnreadSign(chatJid: String): Completable

    fun delete(chats: Collection<Chat>): Completable
}
