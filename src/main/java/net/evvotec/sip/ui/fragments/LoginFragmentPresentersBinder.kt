/*
 * Connects LoginFragment to its LoginFragmentPresenter for the Moxy library. getPresenterFields
 * lists a single field description. Moxy uses providePresenter to create the instance through the
 * fragment's @ProvidePresenter method, then bind writes it into mFragmentPresenter.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import java.util.ArrayList

class `LoginFragment$$PresentersBinder` : PresenterBinder<LoginFragment>() {

    /**
     * LOCAL type with this tag decides how the presenter instance is kept and looked up.
     */
    inner class mFragmentPresenterBinder : PresenterField<LoginFragment>(
        "LoginFragmentPresenter", PresenterType.LOCAL, null, LoginFragmentPresenter::class.java
    ) {
        override fun bind(delegated: LoginFragment, presenter: MvpPresenter<*>?) {
            // A null presenter, or one of another type, makes this cast throw.
            delegated.mFragmentPresenter = presenter as LoginFragmentPresenter
        }

        override fun providePresenter(delegated: LoginFragment): MvpPresenter<*>? {
            return delegated.provideLoginWebViewPresenter()
        }
    }

    override fun getPresenterFields(): ArrayList<PresenterField<LoginFragment>> {
        // The capacity is 1 because the fragment has exactly one injected presenter field.
        val presenterFields = ArrayList<PresenterField<LoginFragment>>(1)
        presenterFields.add(mFragmentPresenterBinder())
        return presenterFields
    }
}
