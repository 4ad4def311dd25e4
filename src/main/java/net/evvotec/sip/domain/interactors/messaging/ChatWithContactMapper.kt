package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.functions.Func1

class ChatWithContactMapper(
    val chat: Chat,
    val kind: Int
) : Func1<Throwable?, ChatWithContact?> {
    override fun call(error: Throwable?): ChatWithContact? {
        // Both kinds map any error to the same result: the chat with no contact.
        return when (this.kind) {
            0 ->
                ChatWithContact(this.chat)
            else ->
                ChatWithContact(this.chat)
        }
    }
}
