/*
 * Lets Moxy create and attach ChatsHistoryFragment's presenter. The single LOCAL field is tagged
 * "chatsHistoryPresenter". providePresenter calls the fragment's provideMessagesHistoryPresenter
 * when Moxy has no presenter stored for that tag, and bind writes it into chatsHistoryPresenter.
 */
package net.evvotec.sip.ui.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `ChatsHistoryFragment$$PresentersBinder` : PresenterBinder<ChatsHistoryFragment>() {
    inner class chatsHistoryPresenterBinder : PresenterField<ChatsHistoryFragment>(
        "chatsHistoryPresenter", PresenterType.LOCAL, null, ChatsHistoryPresenter::class.java
    ) {
        override fun bind(delegated: ChatsHistoryFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes any other presenter type.
            delegated.chatsHistoryPresenter = presenter as ChatsHistoryPresenter
        }

        override fun providePresenter(delegated: ChatsHistoryFragment): MvpPresenter<*> {
            return delegated.provideMessagesHistoryPresenter()
        }
    }

    /**
     * Returns one field, built anew on each call.
     */
    override fun getPresenterFields(): List<PresenterField<ChatsHistoryFragment>> =
        listOf(chatsHistoryPresenterBinder())
}
