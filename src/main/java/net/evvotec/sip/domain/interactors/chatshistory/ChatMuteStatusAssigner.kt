/*
 * Copies a MuteStatus's muted flag onto the one chat given at construction and returns that same,
 * now changed, chat.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.MuteStatus

internal class ChatMuteStatusAssigner(private val chat: Chat) : Function<MuteStatus, Chat> {
    override fun apply(muteStatus: MuteStatus): Chat {
        chat.isMuted = muteStatus.isMuted
        return chat
    }
}
