/*
 * Takes a recent history result and returns only the chats whose isVisible is true, in their
 * original order.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal object VisibleChatsFilter : Function<RecentHistoryResult, List<Chat>> {
    override fun apply(result: RecentHistoryResult) = result.chats.filter(Chat::isVisible)
}
