/*
 * Hands the fragment's single presenter to the MVP library. The library asks for the presenter
 * fields, calls providePresenter to get a LOCAL NewMessagePresenter from the fragment's own
 * factory method, and then calls bind to store it in the fragment's newMessagePresenter field.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.NewMessagePresenter

// presenter binder for NewMessageFragment
class `NewMessageFragment$$PresentersBinder` : PresenterBinder<NewMessageFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<NewMessageFragment>> {
        // The capacity of 1 matches the single field that is added below.
        val presenterBinders = ArrayList<PresenterField<NewMessageFragment>>(1)

        presenterBinders.add(newMessagePresenterBinder())

        return presenterBinders
    }

    inner class newMessagePresenterBinder :
        PresenterField<NewMessageFragment>(
            "newMessagePresenter",
            PresenterType.LOCAL,
            null,
            NewMessagePresenter::class.java
        ) {
        override fun providePresenter(delegated: NewMessageFragment): MvpPresenter<*> =
            delegated.provideNewMessagePresenter()

        override fun bind(delegated: NewMessageFragment, presenter: MvpPresenter<*>) {
            // The cast always succeeds for presenters built by providePresenter, which returns a
            // NewMessagePresenter.
            delegated.newMessagePresenter = presenter as NewMessagePresenter
        }
    }
}
