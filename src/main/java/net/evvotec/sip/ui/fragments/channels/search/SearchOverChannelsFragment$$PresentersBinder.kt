/*
 * Connects SearchOverChannelsFragment to the Moxy presenter machinery. getPresenterFields lists
 * one field binder. That binder's providePresenter asks the fragment for a new presenter, and its
 * bind writes the presenter the library hands back into the fragment's searchOverChannelsPresenter
 * property.
 */
package net.evvotec.sip.ui.fragments.channels.search

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.search.SearchOverChannelsPresenter

class `SearchOverChannelsFragment$$PresentersBinder` : PresenterBinder<SearchOverChannelsFragment>() {
    override fun getPresenterFields(): List<PresenterField<SearchOverChannelsFragment>> = arrayListOf(
        searchOverChannelsPresenterBinder()
    )

    /**
     * The field is declared with its name, LOCAL scope, no custom tag and the presenter class. The
     * class has to match the fragment property's type, because bind casts to
     * SearchOverChannelsPresenter.
     */
    inner class searchOverChannelsPresenterBinder : PresenterField<SearchOverChannelsFragment>("searchOverChannelsPresenter", PresenterType.LOCAL, null, SearchOverChannelsPresenter::class.java) {
        override fun bind(target: SearchOverChannelsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the library hands over a presenter of another
            // class.
            target.searchOverChannelsPresenter = presenter as SearchOverChannelsPresenter
        }

        // The presenter is built via provideSearchOverChannelsPresenter.
        override fun providePresenter(target: SearchOverChannelsFragment): MvpPresenter<*> = target.provideSearchOverChannelsPresenter()
    }

}
