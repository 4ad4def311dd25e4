/*
 * Lets the Moxy delegate of EditChannelParticipantsFragment create and attach its one LOCAL
 * presenter. providePresenter defers to the fragment's provideEditChannelParticipantsPresenter.
 * bind writes the result into editChannelParticipantsPresenter, which the fragment's listeners and
 * companion functions then call.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.EditChannelParticipantsPresenter

// presenter binder for EditChannelParticipantsFragment
class `EditChannelParticipantsFragment$$PresentersBinder` : PresenterBinder<EditChannelParticipantsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<EditChannelParticipantsFragment>> {
        val presenterBinders = ArrayList<PresenterField<EditChannelParticipantsFragment>>(1)
        presenterBinders.add(editChannelParticipantsPresenterBinder())
        return presenterBinders
    }

    inner class editChannelParticipantsPresenterBinder :
        PresenterField<EditChannelParticipantsFragment>(
            "editChannelParticipantsPresenter",
            PresenterType.LOCAL,
            null,
            EditChannelParticipantsPresenter::class.java
        ) {
        /**
         * The factory uses the fragment's injected transitions, interactor and mapper, so it
         * depends on a successful injectDependencies.
         */
        override fun providePresenter(delegated: EditChannelParticipantsFragment): MvpPresenter<*> =
            delegated.provideEditChannelParticipantsPresenter()

        override fun bind(delegated: EditChannelParticipantsFragment, presenter: MvpPresenter<*>) {
            // A presenter of another class makes this cast throw ClassCastException.
            delegated.editChannelParticipantsPresenter = presenter as EditChannelParticipantsPresenter
        }
    }
}
