/*
 * Tells Moxy how to fill FmFmEditRuleFragment's presenter. getPresenterFields returns a single
 * PresenterField for the "presenter" property, of PresenterType.LOCAL and with a null tag. When
 * Moxy needs a new presenter it calls providePresenter, which defers to the fragment's
 * provideFmFmEditRulePresenter. bind then stores the result in the fragment's lateinit field, so
 * that field can be read only after Moxy has bound it.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmEditRulePresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `FmFmEditRuleFragment$$PresentersBinder` : PresenterBinder<FmFmEditRuleFragment>() {
    inner class presenterBinder : PresenterField<FmFmEditRuleFragment>("presenter", PresenterType.LOCAL, null, FmFmEditRulePresenter::class.java) {
        override fun bind(delegated: FmFmEditRuleFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the provider returns any other presenter type.
            delegated.presenter = presenter as FmFmEditRulePresenter
        }

        override fun providePresenter(delegated: FmFmEditRuleFragment): MvpPresenter<*> {
            return delegated.provideFmFmEditRulePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<FmFmEditRuleFragment>> {
        val presenters = ArrayList<PresenterField<FmFmEditRuleFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
