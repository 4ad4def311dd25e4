package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.data.datasource.storages.preferences.IChatHistoryTimestampsPrefs
import net.evvotec.sip.domain.model.messaging.Chat

internal class LoadedHistoryBoundaries(
    private val sharedPrefs: IChatHistoryTimestampsPrefs
) {

    companion object {
        /**
         * Returns 0 for an empty list; timestamps [5, 3, 9] give 3.
         */
        internal fun findMinTimestamp(chats: List<Chat>): Long {
            return chats.minOfOrNull { chat -> chat.timestamp } ?: 0L
        }
        /**
         * Returns 0 for an empty list; timestamps [5, 3, 9] give 9.
         */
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
