/*
 * Lets Moxy create and attach the presenter of the chats screen's action mode callback, a nested
 * class with its own Moxy binding. The single LOCAL field is tagged
 * "chatsHistoryActionModePresenter", and bind stores the presenter in the callback's property of
 * that name.
 */
package net.evvotec.sip.ui.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryActionModePresenter

/**
 * Binds the action mode callback's presenter field (Moxy's generated binder, written by hand).
 */
class `ChatsHistoryFragment$ChatsHistoryActionModeCallback$$PresentersBinder` :
    PresenterBinder<ChatsHistoryFragment.ChatsHistoryActionModeCallback>() {
    inner class chatsHistoryActionModePresenterBinder :
        PresenterField<ChatsHistoryFragment.ChatsHistoryActionModeCallback>(
            "chatsHistoryActionModePresenter", PresenterType.LOCAL, null, ChatsHistoryActionModePresenter::class.java
        ) {
        override fun bind(delegated: ChatsHistoryFragment.ChatsHistoryActionModeCallback, presenter: MvpPresenter<*>) {
            // Throws ClassCastException for any other presenter type.
            delegated.chatsHistoryActionModePresenter = presenter as ChatsHistoryActionModePresenter
        }

        /**
         * The presenter is constructed here directly with no arguments; the delegated callback is
         * not consulted.
         */
        override fun providePresenter(delegated: ChatsHistoryFragment.ChatsHistoryActionModeCallback): MvpPresenter<*> =
            ChatsHistoryActionModePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<ChatsHistoryFragment.ChatsHistoryActionModeCallback>> =
        listOf(chatsHistoryActionModePresenterBinder())
}
