/*
 * RxJava 3 Function that takes a recent-history result and returns only those of its chats that
 * are company SMS, in order, ignoring the result's other fields.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

object OldChatsHistoryFilter : Function<RecentHistoryResult, List<Chat>> {
    override fun apply(recentHistoryResult: RecentHistoryResult): List<Chat> {
        val chats = recentHistoryResult.chats
        return chats.filter { chat -> chat.isCompanySms() }
    }
}
