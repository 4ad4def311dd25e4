package net.evvotec.sip.ui.fragments.contactsearch

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.contactsearch.DialPadSearchFragmentPresenter

class DialPadSearchFragmentPresentersBinder : PresenterBinder<DialPadSearchFragment>() {

    /**
     * Binds the field named "presenter" as a LOCAL presenter of type
     * DialPadSearchFragmentPresenter.
     */
    inner class presenterBinder : PresenterField<DialPadSearchFragment>(
            "presenter", PresenterType.LOCAL, DialPadSearchFragmentPresenter::class.java) {
        /**
         * Stores the given presenter in the fragment's field; a different presenter type fails the
         * cast.
         */
        override fun a(delegated: Any, presenter: MvpPresenter<*>) {
            (delegated as DialPadSearchFragment).presenter = presenter as DialPadSearchFragmentPresenter
        }

        override fun c(delegated: Any): MvpPresenter<*> {
            return (delegated as DialPadSearchFragment).provideDialPadSearchFragmentPresenter()
        }
    }

    override fun a(): ArrayList<PresenterField<DialPadSearchFragment>> {
        // Sized for the single bound field.
        return ArrayList<PresenterField<DialPadSearchFragment>>(1).apply {
            add(presenterBinder())
        }
    }
}
