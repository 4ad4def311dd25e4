/*
 * VoicemailAddressesFragment's presenter binding for Moxy. A single PresenterField describes the
 * "presenter" property as LOCAL with no tag. Moxy asks providePresenter for a new instance, which
 * comes from the fragment's provideVoicemailAddressesPresenter. bind assigns the cast instance
 * back to that fragment, and the fragment's field can be read only after that.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailAddressesPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `VoicemailAddressesFragment$$PresentersBinder` : PresenterBinder<VoicemailAddressesFragment>() {
    inner class presenterBinder : PresenterField<VoicemailAddressesFragment>("presenter", PresenterType.LOCAL, null, VoicemailAddressesPresenter::class.java) {
        override fun bind(delegated: VoicemailAddressesFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as VoicemailAddressesPresenter
        }

        override fun providePresenter(delegated: VoicemailAddressesFragment): MvpPresenter<*> {
            return delegated.provideVoicemailAddressesPresenter()
        }
    }

    /**
     * The list holds one entry, so it is created with capacity 1.
     */
    override fun getPresenterFields(): List<PresenterField<VoicemailAddressesFragment>> {
        val presenters = ArrayList<PresenterField<VoicemailAddressesFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
