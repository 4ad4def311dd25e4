/*
 * Loads the chat for a jid through the provider's chat repository, scoped to the current user's
 * jid, as an RxJava 3 Single source for flatMapSingle.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

internal class ChatByJidFunction(private val provider: CompanySmsGroupProvider?) : Function<String, SingleSource<Chat>> {
    override fun apply(jid: String) = provider!!.chatRepository.loadChatByJid(
        jid,
        provider.contactRepository.getCurrentUserDelegate().getCurrentUserJid()
    ) as SingleSource<Chat>
}
