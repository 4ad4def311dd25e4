/*
 * Lists CallBlockingsFragment's presenter fields for Moxy: a single LOCAL field named presenter,
 * of type CallBlockingsPresenter, with a null tag argument. Moxy gets the instance through the
 * fragment's providePresenter and hands it back through bind, which writes it into the fragment's
 * lateinit field.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CallBlockingsPresenter

/**
 * Moxy uses this binder to create and inject CallBlockingsFragment's only presenter.
 */
class CallBlockingsFragmentPresentersBinder : PresenterBinder<CallBlockingsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<CallBlockingsFragment>> =
        ArrayList<PresenterField<CallBlockingsFragment>>(1).apply { add(presenterBinder()) }

    inner class presenterBinder :
        PresenterField<CallBlockingsFragment>("presenter", PresenterType.LOCAL, null, CallBlockingsPresenter::class.java) {
        override fun bind(delegated: CallBlockingsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed.
            delegated.presenter = presenter as CallBlockingsPresenter
        }

        override fun providePresenter(delegated: CallBlockingsFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
