/*
 * Turns a picked chat contact into a Mention placed at the span's start. A name "Ann" becomes the
 * text "@Ann" with length 4, while a null name gives empty text with length 0.
 */
package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.data.model.messaging.db.Mention
import net.evvotec.sip.ui.component.spannables.Span
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import java.util.function.Function

class ChatMentionMapper(
    @JvmField val presenter: ChatPresenter,
    @JvmField val span: Span
) : Function<UiChatContact, Mention> {
    override fun apply(uiContact: UiChatContact): Mention {
        val name = uiContact.name?.let { "@$it" } ?: ""
        return Mention(span.start, name.length, uiContact.contactId, uiContact.jid, name)
    }
}
