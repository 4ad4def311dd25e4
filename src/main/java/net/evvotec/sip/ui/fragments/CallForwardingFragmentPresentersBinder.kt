/*
 * Gives Moxy one presenter field for CallForwardingFragment. Moxy gets the presenter from
 * providePresenter, which hands the job to the fragment's own factory, and then passes it to bind,
 * which stores it in the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CallForwardingPresenter

/**
 * Moxy uses this binder to create and inject CallForwardingFragment's only presenter.
 */
class CallForwardingFragmentPresentersBinder : PresenterBinder<CallForwardingFragment>() {
    /**
     * Capacity 1 matches the single presenter field this fragment has.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<CallForwardingFragment>> =
        ArrayList<PresenterField<CallForwardingFragment>>(1).apply { add(presenterBinder()) }

    /**
     * Field "presenter" of type LOCAL, so each fragment instance gets its own presenter rather
     * than a shared one.
     */
    inner class presenterBinder :
        PresenterField<CallForwardingFragment>("presenter", PresenterType.LOCAL, null, CallForwardingPresenter::class.java) {
        override fun bind(delegated: CallForwardingFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter passed in is of any other type.
            delegated.presenter = presenter as CallForwardingPresenter
        }

        override fun providePresenter(delegated: CallForwardingFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
