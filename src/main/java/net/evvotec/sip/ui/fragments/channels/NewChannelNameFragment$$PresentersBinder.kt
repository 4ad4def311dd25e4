/*
 * Supplies the Moxy delegate of NewChannelNameFragment with its only presenter field, of LOCAL
 * type. The fragment builds that presenter in provideNewChannelNamePresenter, and bind places it
 * in newChannelNamePresenter.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.NewChannelNamePresenter

// presenter binder for NewChannelNameFragment
class `NewChannelNameFragment$$PresentersBinder` : PresenterBinder<NewChannelNameFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<NewChannelNameFragment>> {
        val presenterBinders = ArrayList<PresenterField<NewChannelNameFragment>>(1)
        presenterBinders.add(newChannelNamePresenterBinder())
        return presenterBinders
    }

    inner class newChannelNamePresenterBinder :
        PresenterField<NewChannelNameFragment>(
            "newChannelNamePresenter",
            PresenterType.LOCAL,
            null,
            NewChannelNamePresenter::class.java
        ) {
        /**
         * The fragment's factory reads its injected transitions and interactor, so injection must
         * have succeeded before this runs.
         */
        override fun providePresenter(delegated: NewChannelNameFragment): MvpPresenter<*> =
            delegated.provideNewChannelNamePresenter()

        override fun bind(delegated: NewChannelNameFragment, presenter: MvpPresenter<*>) {
            // The cast throws for a presenter of any other class.
            delegated.newChannelNamePresenter = presenter as NewChannelNamePresenter
        }
    }
}
