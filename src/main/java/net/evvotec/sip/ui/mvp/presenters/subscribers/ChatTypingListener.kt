package net.evvotec.sip.ui.mvp.presenters.subscribers

import io.reactivex.rxjava3.disposables.Disposable

/** Told of the typing subscription it may end, and of who is typing in a chat. */
interface ChatTypingListener {
    fun onTypingSubscription(disposable: Disposable?)
    fun onTypingChanged(isTyping: Boolean, typingChatId: String?, typingUsers: Collection<*>?)
}
