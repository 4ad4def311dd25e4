/*
 * Tracks the time range of chats already loaded: regular chats keep both their oldest and newest
 * timestamps, while federated and business chats keep only the newest. Each add call folds a
 * loaded history's chat timestamps into these fields. The reset calls clear one end of the regular
 * range. getReverseBoundary returns the oldest regular time and throws while that time is unset or
 * not yet reached.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.data.datasource.storages.preferences.IChatHistoryTimestampsPrefs
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.messaging.Chat

internal class LoadedHistoryBoundaries(
    private val sharedPrefs: IChatHistoryTimestampsPrefs
) {

    /** The oldest and newest chat time loaded by each kind of recent query; 0 while none is. */
    internal var regularMinTimestamp = 0L
    internal var regularMaxTimestamp = 0L
    internal var federatedMaxTimestamp = 0L
    internal var businessMaxTimestamp = 0L

    internal fun addRegularChats(chatsHistory: ChatsHistory) {
        val chats = chatsHistory.chats.map { it.chatItem }
        if (chats.isEmpty()) return
        val min = findMinTimestamp(chats)
        // 0 means unset, so the first page takes its minimum as is. For example, 0 followed by a
        // page spanning 500..900 gives 500, and a later page spanning 300..700 gives 300.
        regularMinTimestamp = if (regularMinTimestamp == 0L) min else minOf(regularMinTimestamp, min)
        regularMaxTimestamp = maxOf(regularMaxTimestamp, findMaxTimestamp(chats))
    }

    internal fun addFederatedChats(chatsHistory: ChatsHistory) {
        federatedMaxTimestamp = maxOf(federatedMaxTimestamp, findMaxTimestamp(chatsHistory.chats.map { it.chatItem }))
    }

    internal fun addBusinessChats(chatsHistory: ChatsHistory) {
        businessMaxTimestamp = maxOf(businessMaxTimestamp, findMaxTimestamp(chatsHistory.chats.map { it.chatItem }))
    }

    internal fun resetForwardBoundary() {
        regularMaxTimestamp = 0L
    }

    internal fun resetReverseBoundary() {
        regularMinTimestamp = 0L
    }

    /** The oldest regular chat time loaded, where an older page starts for a list ending at [timestamp]. */
    internal fun getReverseBoundary(timestamp: Long): Long {
        if (regularMinTimestamp == 0L) throw BoundaryNotSetException()
        // A request ending after the oldest loaded time throws. For example, with a minimum of
        // 500, timestamp 600 throws, while 500 or 400 returns 500.
        if (timestamp > regularMinTimestamp) throw BoundaryNotReached()
        return regularMinTimestamp
    }

    companion object {
        internal fun findMinTimestamp(chats: List<Chat>): Long {
            return chats.minOfOrNull { chat -> chat.timestamp } ?: 0L
        }
        internal fun findMaxTimestamp(chats: List<Chat>): Long {
            return chats.maxOfOrNull { chat -> chat.timestamp } ?: 0L
        }
    }

    internal class BoundaryNotSetException: Exception() {
    }

    internal class BoundaryExpiredException: Exception() {
    }

    internal class BoundaryNotReached: Exception("Reverse boundary not reached") {
    }
}
