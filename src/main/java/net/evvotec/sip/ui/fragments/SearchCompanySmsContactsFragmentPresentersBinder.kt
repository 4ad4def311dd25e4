/*
 * Lists one LOCAL field, "presenter", for SearchCompanySmsContactsFragment. The fragment's
 * providePresenter builds the presenter, and bind casts it and writes it into the fragment's
 * presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsContactsPresenter

/**
 * Moxy uses this binder to create and inject SearchCompanySmsContactsFragment's only presenter.
 */
class SearchCompanySmsContactsFragmentPresentersBinder : PresenterBinder<SearchCompanySmsContactsFragment>() {
    /**
     * One entry, matching the single presenter this binder handles.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<SearchCompanySmsContactsFragment>> =
        ArrayList<PresenterField<SearchCompanySmsContactsFragment>>(1).apply { add(presenterBinder()) }

    /**
     * LOCAL with a null id keeps the presenter tied to this fragment's own delegate.
     */
    inner class presenterBinder :
        PresenterField<SearchCompanySmsContactsFragment>("presenter", PresenterType.LOCAL, null, SearchCompanySmsContactsPresenter::class.java) {
        override fun bind(delegated: SearchCompanySmsContactsFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast: a presenter of another class would throw ClassCastException here.
            delegated.presenter = presenter as SearchCompanySmsContactsPresenter
        }

        /**
         * Moxy calls this only when it needs a new presenter; construction is left to the
         * fragment.
         */
        override fun providePresenter(delegated: SearchCompanySmsContactsFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
