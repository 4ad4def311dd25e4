/*
 * A predicate that keeps only chats in company-number mode, so an RxJava filter drops chats in
 * every other mode.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Predicate
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode

internal object ChannelModeFilter : Predicate<Chat> {
    override fun test(chat: Chat): Boolean {
        return chat.mode == ChatMode.COMPANY_NUMBER
    }
}
