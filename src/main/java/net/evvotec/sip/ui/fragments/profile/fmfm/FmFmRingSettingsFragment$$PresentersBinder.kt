/*
 * Registers FmFmRingSettingsFragment's one presenter with Moxy. The field list names "presenter"
 * with PresenterType.LOCAL and a null tag. providePresenter builds the presenter through the
 * fragment's provideFmFmPhonesRingSettingsPresenter, and bind casts it to
 * FmFmRingSettingsPresenter and assigns it. The fragment must keep a writable presenter field and
 * that provider method, or this class no longer compiles.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRingSettingsPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `FmFmRingSettingsFragment$$PresentersBinder` : PresenterBinder<FmFmRingSettingsFragment>() {
    inner class presenterBinder : PresenterField<FmFmRingSettingsFragment>("presenter", PresenterType.LOCAL, null, FmFmRingSettingsPresenter::class.java) {
        override fun bind(delegated: FmFmRingSettingsFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as FmFmRingSettingsPresenter
        }

        override fun providePresenter(delegated: FmFmRingSettingsFragment): MvpPresenter<*> {
            return delegated.provideFmFmPhonesRingSettingsPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<FmFmRingSettingsFragment>> {
        // The capacity of 1 matches the single field, and each call creates a fresh
        // presenterBinder.
        val presenters = ArrayList<PresenterField<FmFmRingSettingsFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
