/*
 * Sets each chat's muted flag from a jid-keyed MuteStatus map and returns the same collection it
 * was built with.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.MuteStatus

internal class ChatsMuteStatusAssigner(private val chats: Collection<Chat>) :
    Function<Map<String, MuteStatus>, Collection<Chat>> {
    override fun apply(jidToMuteStatus: Map<String, MuteStatus>): Collection<Chat> {
        // Unmatched chats keep their flag, and chats that share a jid all get that jid's status.
        chats.forEach { chat ->
            jidToMuteStatus[chat.jid]?.let { muteStatus ->
                chat.isMuted = muteStatus.isMuted
            }
        }
        return chats
    }
}
