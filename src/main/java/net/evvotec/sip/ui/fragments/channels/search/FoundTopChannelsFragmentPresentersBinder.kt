/*
 * Tells the MVP library how to create the fragment's presenter and attach it. One local presenter
 * field is declared by name and class. To create it, the binder calls the fragment's
 * provideFoundTopChannelsPresenter. Once the instance exists, bind casts it and stores it in
 * foundTopChannelsPresenter.
 */
package net.evvotec.sip.ui.fragments.channels.search

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundTopChannelsPresenter

class `FoundTopChannelsFragment$$PresentersBinder` : PresenterBinder<FoundTopChannelsFragment>() {

    inner class foundTopChannelsPresenterBinder :
        PresenterField<FoundTopChannelsFragment>(
            "foundTopChannelsPresenter",
            PresenterType.LOCAL,
            null,
            FoundTopChannelsPresenter::class.java
        ) {
        override fun bind(delegate: FoundTopChannelsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with
            // FoundTopChannelsPresenter::class.java.
            delegate.foundTopChannelsPresenter =
                presenter as FoundTopChannelsPresenter
        }

        override fun providePresenter(delegate: FoundTopChannelsFragment): MvpPresenter<*> {
            return delegate.provideFoundTopChannelsPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<FoundTopChannelsFragment>> {
        // Builds a new one-element list on every call.
        return arrayListOf(foundTopChannelsPresenterBinder())
    }
}
