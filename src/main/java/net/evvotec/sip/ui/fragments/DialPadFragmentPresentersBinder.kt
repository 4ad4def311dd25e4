/*
 * Binds DialPadFragment to Moxy. It declares one presenter field, which Moxy fills by calling the
 * fragment's provideDialPadPresenter and then assigning the result to dialPadPresenter.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import net.evvotec.sip.ui.mvp.presenters.DialPadPresenter

class DialPadFragmentPresentersBinder : PresenterBinder<DialPadFragment>() {

    override fun getPresenterFields(): List<PresenterField<DialPadFragment>> {
        val list = ArrayList<PresenterField<DialPadFragment>>(1)
        list.add(dialPadPresenterBinder())
        return list
    }

    inner class dialPadPresenterBinder : PresenterField<DialPadFragment>(
        "dialPadPresenter",
        PresenterType.LOCAL,
        null,
        DialPadPresenter::class.java
    ) {
        override fun bind(target: DialPadFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below always returns a DialPadPresenter.
            target.dialPadPresenter = (presenter as DialPadPresenter)
        }

        override fun providePresenter(delegated: DialPadFragment): MvpPresenter<*> =
            delegated.provideDialPadPresenter()
    }
}
