/*
 * Turns the list of inserted messages into per-chat counts of incoming ones, reads the current
 * unread counts of those chats, then writes and publishes each new count.
 */
package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate

/**
 * After messages are stored: with [countAsUnread], each chat's unread count grows by its newly
 * inserted incoming messages. Emits whether any message was inserted.
 */
class MessagesSavedFunction(
    val messages: DataManagerMessages,
    val entries: List<*>,
    val countAsUnread: Boolean,
    val mode: Int
) : Function<Any, SingleSource<Boolean>> {
    override fun apply(saved: Any): SingleSource<Boolean> {
        val inserted = saved as List<MessageEntry>
        if (countAsUnread) {
            // For example, two incoming and one outgoing message in chat A give A to 2.
            val incoming = inserted.filter { !it.isOutgoing }.groupingBy { it.chatJid }.eachCount()
            val unreadCounts = HashMap<Any?, Any?>()
            if (incoming.isNotEmpty()) {
                // Current counts are read only when some chat got incoming messages.
                ChatDataLoader(messages, unreadCounts, 0).invoke(incoming.keys)
            }
            // The writes and their UnreadCounterUpdate events run under the manager's lock.
            synchronized(messages) {
                for ((chatJid, count) in incoming) {
                    // A chat with no read count starts at 0, so a stored 3 plus 2 new gives 5.
                    val unreadCount = ((unreadCounts[chatJid] as Int?) ?: 0) + count
                    messages.updateUnreadCount(unreadCount, chatJid)
                    messages.updateSubject.onNext(UnreadCounterUpdate(unreadCount, chatJid))
                }
            }
        }
        // Emits true when at least one message was inserted, whether or not unread counting ran.
        return Single.just(inserted.isNotEmpty())
    }
}
