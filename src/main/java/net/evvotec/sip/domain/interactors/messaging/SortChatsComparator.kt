/*
 * Orders chat pairs newest first by latest activity, taken as the larger of the last stanza and
 * draft timestamps, with a missing timestamp counted as 0.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.ChatWithContact

class SortChatsComparator<T : Pair<ChatWithContact, Any>> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        // The arguments are swapped, with p1 read first, to sort in descending order: for values
        // 200 and 100 the result is negative, so the 200 chat comes first.
        val firstValue = p1.first.chat.let { chat ->
            maxOf(
                chat.lastStanza?.timestamp ?: 0L,
                chat.draft?.timestamp ?: 0L
            )
        }
        val secondValue = p0.first.chat.let { chat ->
            maxOf(
                chat.lastStanza?.timestamp ?: 0L,
                chat.draft?.timestamp ?: 0L
            )
        }

        return compareValues(firstValue, secondValue)
    }
}
