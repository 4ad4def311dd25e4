/*
 * Binds ChatFragment's presenter property for Moxy through one LOCAL field binder listed by
 * getPresenterFields. The binder creates the ChatPresenter through the fragment and then stores
 * the instance the library returns in the fragment's lateinit property.
 */
package net.evvotec.sip.ui.fragments.chats

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import java.util.ArrayList

class `ChatFragment$$PresentersBinder` : PresenterBinder<ChatFragment>() {

    inner class presenterBinder : PresenterField<ChatFragment>(
        "presenter", PresenterType.LOCAL, null, ChatPresenter::class.java
    ) {
        override fun bind(delegated: ChatFragment, presenter: MvpPresenter<*>?) {
            // Until the library calls this, reading presenter in the fragment throws, as the
            // property is lateinit.
            delegated.presenter = presenter as ChatPresenter
        }

        override fun providePresenter(delegated: ChatFragment): MvpPresenter<*>? {
            // Created through the fragment so the presenter gets the activity's ChatComponent,
            // the chat JID and the launch intent.
            return delegated.provideChatPresenter()
        }
    }

    override fun getPresenterFields(): ArrayList<PresenterField<ChatFragment>> {
        // Capacity 1 matches the single field this binder declares.
        val presenterFields = ArrayList<PresenterField<ChatFragment>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }
}
