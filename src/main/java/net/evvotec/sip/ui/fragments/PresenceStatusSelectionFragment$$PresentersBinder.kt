/*
 * Declares PresenceStatusSelectionFragment's one LOCAL "presenter" field to Moxy. The fragment
 * creates the presenter, and bind writes it back.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.PresenceStatusSelectionPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `PresenceStatusSelectionFragment$$PresentersBinder` : PresenterBinder<PresenceStatusSelectionFragment>() {
    /**
     * The class argument must match the fragment's presenter type, or the cast in bind fails.
     */
    inner class presenterBinder : PresenterField<PresenceStatusSelectionFragment>("presenter", PresenterType.LOCAL, null, PresenceStatusSelectionPresenter::class.java) {
        override fun bind(delegated: PresenceStatusSelectionFragment, presenter: MvpPresenter<*>) {
            // Assigns the presenter that Moxy created or kept, casting it to
            // PresenceStatusSelectionPresenter.
            delegated.presenter = presenter as PresenceStatusSelectionPresenter
        }

        /**
         * Called only when Moxy needs a new presenter; construction is delegated to the fragment.
         */
        override fun providePresenter(delegated: PresenceStatusSelectionFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<PresenceStatusSelectionFragment>> {
        // The capacity of 1 matches the single field added.
        val presenters = ArrayList<PresenterField<PresenceStatusSelectionFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
