/*
 * Describes NewSmsChannelNameFragment's single presenter to Moxy: one LOCAL field named
 * "presenter" of class NewSmsChannelNamePresenter, which the fragment builds and this binder
 * assigns.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.NewSmsChannelNamePresenter

// presenter binder for NewSmsChannelNameFragment
class `NewSmsChannelNameFragment$$PresentersBinder` : PresenterBinder<NewSmsChannelNameFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<NewSmsChannelNameFragment>> {
        // The capacity of 1 matches the one presenter field this fragment has.
        val presenterBinders = ArrayList<PresenterField<NewSmsChannelNameFragment>>(1)
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    inner class presenterBinder :
        PresenterField<NewSmsChannelNameFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            NewSmsChannelNamePresenter::class.java
        ) {
        /**
         * Moxy calls this only when it has no stored presenter for the field; creation is left to
         * the fragment's own factory.
         */
        override fun providePresenter(delegated: NewSmsChannelNameFragment): MvpPresenter<*> =
            delegated.providePresenter()

        override fun bind(delegated: NewSmsChannelNameFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast: a presenter of any other class would throw ClassCastException
            // here.
            delegated.presenter = presenter as NewSmsChannelNamePresenter
        }
    }
}
