/*
 * Updates the muted flags of a history's chat items from a jid-keyed map and returns that same
 * history, as an Rx map step.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.messaging.MuteStatus

internal class ChatsHistoryMuteStatusAssigner(private val chatsHistory: ChatsHistory) :
    Function<Map<String, MuteStatus>, ChatsHistory> {
    override fun apply(jidToMuteStatus: Map<String, MuteStatus>): ChatsHistory {
        // A chat whose jid has no entry in the map keeps its current flag.
        chatsHistory.chats.forEach { chat ->
            jidToMuteStatus[chat.chatItem.jid]?.let { muteStatus ->
                chat.chatItem.isMuted = muteStatus.isMuted
            }
        }
        return chatsHistory
    }
}
