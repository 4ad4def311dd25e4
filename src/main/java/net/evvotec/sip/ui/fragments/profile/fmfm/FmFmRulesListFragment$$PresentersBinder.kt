/*
 * Connects FmFmRulesListFragment to Moxy through one PresenterField for its "presenter" property,
 * LOCAL and without a tag. providePresenter calls the fragment's @ProvidePresenter method
 * provideFmFmRulesListPresenter. bind writes the cast result into the @InjectPresenter field.
 * Renaming either member in the fragment means changing the matching call here.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRulesListPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `FmFmRulesListFragment$$PresentersBinder` : PresenterBinder<FmFmRulesListFragment>() {
    inner class presenterBinder : PresenterField<FmFmRulesListFragment>("presenter", PresenterType.LOCAL, null, FmFmRulesListPresenter::class.java) {
        override fun bind(delegated: FmFmRulesListFragment, presenter: MvpPresenter<*>) {
            // The cast to FmFmRulesListPresenter fails with ClassCastException for any other
            // presenter.
            delegated.presenter = presenter as FmFmRulesListPresenter
        }

        override fun providePresenter(delegated: FmFmRulesListFragment): MvpPresenter<*> {
            return delegated.provideFmFmRulesListPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<FmFmRulesListFragment>> {
        val presenters = ArrayList<PresenterField<FmFmRulesListFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
