/*
 * Lists one LOCAL field, "presenter", for SearchCompanySmsChatsFragment. Presenter creation goes
 * to the fragment's providePresenter, and bind stores the result in its presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsChatsPresenter

/**
 * Moxy uses this binder to create and inject SearchCompanySmsChatsFragment's only presenter.
 */
class SearchCompanySmsChatsFragmentPresentersBinder : PresenterBinder<SearchCompanySmsChatsFragment>() {
    /**
     * A single-element list, since the fragment declares just the one presenter.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<SearchCompanySmsChatsFragment>> =
        ArrayList<PresenterField<SearchCompanySmsChatsFragment>>(1).apply { add(presenterBinder()) }

    /**
     * A null presenter id is enough for LOCAL presenters, which belong to this fragment's own
     * delegate.
     */
    inner class presenterBinder :
        PresenterField<SearchCompanySmsChatsFragment>("presenter", PresenterType.LOCAL, null, SearchCompanySmsChatsPresenter::class.java) {
        override fun bind(delegated: SearchCompanySmsChatsFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast: a presenter of another class would throw ClassCastException.
            delegated.presenter = presenter as SearchCompanySmsChatsPresenter
        }

        /**
         * Moxy calls this only when no presenter is stored for the field yet.
         */
        override fun providePresenter(delegated: SearchCompanySmsChatsFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
