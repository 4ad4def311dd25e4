/*
 * Tells the Moxy library how to fill the @InjectPresenter field of DialPadSearchFragment. It
 * declares one LOCAL presenter field named "presenter". That presenter is built by the fragment's
 * @ProvidePresenter method and then written back into the fragment.
 */
package net.evvotec.sip.ui.fragments.contactsearch

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.contactsearch.DialPadSearchFragmentPresenter

class DialPadSearchFragmentPresentersBinder : PresenterBinder<DialPadSearchFragment>() {

    inner class presenterBinder : PresenterField<DialPadSearchFragment>(
            "presenter", PresenterType.LOCAL, null, DialPadSearchFragmentPresenter::class.java) {
        override fun bind(delegated: DialPadSearchFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the library passing in the presenter that providePresenter built
            // for this field.
            delegated.presenter = presenter as DialPadSearchFragmentPresenter
        }

        override fun providePresenter(delegated: DialPadSearchFragment): MvpPresenter<*> {
            return delegated.provideDialPadSearchFragmentPresenter()
        }
    }

    override fun getPresenterFields(): ArrayList<PresenterField<DialPadSearchFragment>> {
        // The capacity of 1 matches the single presenter field the fragment declares.
        return ArrayList<PresenterField<DialPadSearchFragment>>(1).apply {
            add(presenterBinder())
        }
    }
}
