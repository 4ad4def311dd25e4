/*
 * Gives the Moxy delegate of NewChannelParticipantsFragment one LOCAL presenter field.
 * providePresenter creates the presenter through the fragment's
 * provideNewChannelParticipantsPresenter. bind stores it in newChannelParticipantsPresenter, the
 * field that the fragment's click handlers and companion functions call.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.NewChannelParticipantsPresenter

// presenter binder for NewChannelParticipantsFragment
class `NewChannelParticipantsFragment$$PresentersBinder` : PresenterBinder<NewChannelParticipantsFragment>() {
    /**
     * A list sized for its single entry.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<NewChannelParticipantsFragment>> {
        val presenterBinders = ArrayList<PresenterField<NewChannelParticipantsFragment>>(1)
        presenterBinders.add(newChannelParticipantsPresenterBinder())
        return presenterBinders
    }

    inner class newChannelParticipantsPresenterBinder :
        PresenterField<NewChannelParticipantsFragment>(
            "newChannelParticipantsPresenter",
            PresenterType.LOCAL,
            null,
            NewChannelParticipantsPresenter::class.java
        ) {
        /**
         * The factory passes the fragment's injected transitions, interactor and mapper, so it
         * needs injectDependencies to have succeeded.
         */
        override fun providePresenter(delegated: NewChannelParticipantsFragment): MvpPresenter<*> =
            delegated.provideNewChannelParticipantsPresenter()

        override fun bind(delegated: NewChannelParticipantsFragment, presenter: MvpPresenter<*>) {
            // Casting any other presenter class throws ClassCastException.
            delegated.newChannelParticipantsPresenter = presenter as NewChannelParticipantsPresenter
        }
    }
}
