/*
 * Ignores the error and always returns the chat given at construction, so a failed chat step
 * resumes with that chat.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.messaging.Chat

class ChatOnErrorFunction(
    val chat: Chat
) : Function<Throwable, Chat> {
    override fun apply(throwable: Throwable): Chat {
        return chat
    }
}
