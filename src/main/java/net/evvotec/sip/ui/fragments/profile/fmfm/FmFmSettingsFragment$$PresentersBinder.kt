/*
 * Tells the MVP library how to fill the fragment's single presenter field: a LOCAL presenter named
 * "presenter" of type FmFmSettingsPresenter, built by the fragment's own provider method and
 * assigned back through bind.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter

class `FmFmSettingsFragment$$PresentersBinder` : PresenterBinder<FmFmSettingsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<FmFmSettingsFragment>> {
        // Capacity 1 matches the one field added below.
        val presenters = ArrayList<PresenterField<FmFmSettingsFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<FmFmSettingsFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        FmFmSettingsPresenter::class.java
    ) {
        override fun bind(delegated: FmFmSettingsFragment, presenter: MvpPresenter<*>) {
            // The cast expects the FmFmSettingsPresenter declared above; a presenter of any other
            // type throws ClassCastException.
            delegated.presenter = presenter as FmFmSettingsPresenter
        }

        override fun providePresenter(delegated: FmFmSettingsFragment): MvpPresenter<*> {
            return delegated.provideFmFmSettingsPresenter()
        }
    }
}
