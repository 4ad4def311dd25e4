package net.evvotec.sip.ui.mvp.presenters.subscribers

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import net.evvotec.sip.ui.mvp.model.chat.UiChatInteractionHolder

/**
 * Keeps who is typing in a chat from its interactions and tells the listener after each one: a
 * participant typing joins the list, any other state of his takes him off, and Unavailable (the
 * messaging connection is gone) empties it.
 */
class ChatInteractionsSubscriber(private val listener: ChatTypingListener) : Observer<UiChatInteractionHolder> {
    private val typingUsers = LinkedHashMap<String, UiChatContact>()

    override fun onSubscribe(d: Disposable) {
        listener.onTypingSubscription(d)
    }

    override fun onNext(holder: UiChatInteractionHolder) {
        val interaction = holder.interaction
        if (interaction is ChatInteraction.Value) {
            val contact = holder.contact
            if (interaction.status == ChatInteraction.Status.TYPING && contact != null) {
                typingUsers[interaction.jid] = contact
            } else {
                typingUsers.remove(interaction.jid)
            }
            listener.onTypingChanged(typingUsers.isNotEmpty(), interaction.jid, typingUsers.values.toList())
        } else {
            typingUsers.clear()
            listener.onTypingChanged(false, null, emptyList<Any>())
        }
    }

    /** An error (a typing participant who cannot be looked up) ends the updates of this chat. */
    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
