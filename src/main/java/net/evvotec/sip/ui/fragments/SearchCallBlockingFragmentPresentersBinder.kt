/*
 * Registers the fragment's single presenter field with the MVP library. getPresenterFields returns
 * a one-item list whose entry creates the presenter through the fragment's providePresenter and
 * assigns it back to the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import net.evvotec.sip.ui.mvp.presenters.SearchCallBlockingPresenter

class SearchCallBlockingFragmentPresentersBinder :
    PresenterBinder<SearchCallBlockingFragment>() {

        override fun getPresenterFields(): ArrayList<PresenterField<SearchCallBlockingFragment>> {
            val presenters = ArrayList<PresenterField<SearchCallBlockingFragment>>(1)
            val presenterBinder = presenterBinder()
            presenters.add(presenterBinder)
            return presenters
        }

    /**
     * Describes the field named "presenter" as a LOCAL presenter of type
     * SearchCallBlockingPresenter, with a null tag.
     */
    inner class presenterBinder : PresenterField<SearchCallBlockingFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
            SearchCallBlockingPresenter::class.java) {

            /**
             * The cast holds because the library passes the presenter that providePresenter built
             * for this field.
             */
            override fun bind(delegated: SearchCallBlockingFragment, presenter: MvpPresenter<*>) {
                delegated.presenter =
                    presenter as SearchCallBlockingPresenter
            }

            override fun providePresenter(delegated: SearchCallBlockingFragment): MvpPresenter<*> {
                return delegated.providePresenter()
            }
        }
}
