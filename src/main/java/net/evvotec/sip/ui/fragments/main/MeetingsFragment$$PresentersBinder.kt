/*
 * Lets Moxy create and attach MeetingsFragment's presenter. The single LOCAL field is tagged
 * "meetingsPresenter". providePresenter calls the fragment's provideMeetingsPresenter when Moxy
 * has no presenter for that tag, and bind stores it in meetingsPresenter.
 */
package net.evvotec.sip.ui.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.main.MeetingsPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `MeetingsFragment$$PresentersBinder` : PresenterBinder<MeetingsFragment>() {
    inner class meetingsPresenterBinder : PresenterField<MeetingsFragment>("meetingsPresenter", PresenterType.LOCAL, null, MeetingsPresenter::class.java) {
        override fun bind(target: MeetingsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if any other presenter type is passed.
            target.meetingsPresenter = presenter as MeetingsPresenter
        }

        override fun providePresenter(delegated: MeetingsFragment): MvpPresenter<*> {
            return delegated.provideMeetingsPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<MeetingsFragment>> {
        // Capacity 1 matches the one field added.
        val presenters = ArrayList<PresenterField<MeetingsFragment>>(1)
        presenters.add(meetingsPresenterBinder())
        return presenters
    }
}
