/*
 * The Moxy framework uses this binder to learn about the activity's one presenter field. It calls
 * providePresenter to create a local presenter, and bind to store that presenter in
 * ChatActivity.chatTitlePresenter.
 */
package net.evvotec.sip.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ChatTitlePresenter

class `ChatActivity$$PresentersBinder` : PresenterBinder<ChatActivity>() {

    inner class chatTitlePresenterBinder : PresenterField<ChatActivity>(
        "chatTitlePresenter", PresenterType.LOCAL, null, ChatTitlePresenter::class.java
    ) {
        override fun bind(delegated: ChatActivity, presenter: MvpPresenter<*>?) {
            delegated.chatTitlePresenter = presenter as ChatTitlePresenter
        }

        // The header follows the chat of the activity's jid, from the signed-in user's graph.
        override fun providePresenter(delegated: ChatActivity): MvpPresenter<*>? =
            ChatTitlePresenter(delegated.userComponent, delegated.intent.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }

    /**
     * The list holds a single field binder, so chatTitlePresenter is the only ChatActivity field
     * this binder fills.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<ChatActivity>> =
        arrayListOf(chatTitlePresenterBinder())
}
