/*
 * Connects SuggestionsPagerFragment to its presenter for the MVP library. getPresenterFields
 * reports the single mPresenter field, whose binder asks the fragment for a new presenter through
 * provideSuggestionsPresenter and later stores the presenter the library hands back into
 * mPresenter.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.SuggestionsPresenter

class `SuggestionsPagerFragment$$PresentersBinder` : PresenterBinder<SuggestionsPagerFragment>() {

    inner class mPresenterBinder :
        PresenterField<SuggestionsPagerFragment>("SuggestionsPresenter", PresenterType.WEAK, null, SuggestionsPresenter::class.java) {

        override fun bind(target: SuggestionsPagerFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException for any presenter that is not a
            // SuggestionsPresenter.
            target.mPresenter = presenter as SuggestionsPresenter
        }

        override fun providePresenter(target: SuggestionsPagerFragment): MvpPresenter<*> {
            return target.provideSuggestionsPresenter()
        }
    }

    override fun getPresenterFields(): ArrayList<PresenterField<SuggestionsPagerFragment>> {
        val arrayList = ArrayList<PresenterField<SuggestionsPagerFragment>>(1)
        arrayList.add(mPresenterBinder())
        return arrayList
    }
}
