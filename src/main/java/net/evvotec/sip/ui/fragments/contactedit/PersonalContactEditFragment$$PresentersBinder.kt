/*
 * Tells the MVP library how to create and assign the fragment's presenter. getPresenterFields
 * returns one PresenterField for the "presenter" property, with LOCAL type and no tag. The library
 * calls providePresenter, which delegates to the fragment's factory method, and then passes the
 * result to bind, which stores it in the fragment.
 */
package net.evvotec.sip.ui.fragments.contactedit

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import net.evvotec.sip.ui.mvp.presenters.contactedit.PersonalContactEditPresenter

class `PersonalContactEditFragment$$PresentersBinder` : PresenterBinder<PersonalContactEditFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<PersonalContactEditFragment>> {
        return ArrayList<PresenterField<PersonalContactEditFragment>>(1).apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<PersonalContactEditFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        PersonalContactEditPresenter::class.java
    ) {
        override fun bind(delegated: PersonalContactEditFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any presenter other than
            // PersonalContactEditPresenter is handed in.
            delegated.presenter = presenter as PersonalContactEditPresenter
        }

        override fun providePresenter(delegated: PersonalContactEditFragment): MvpPresenter<*> {
            return delegated.providePersonalContactEditPresenter()
        }

    }

}
