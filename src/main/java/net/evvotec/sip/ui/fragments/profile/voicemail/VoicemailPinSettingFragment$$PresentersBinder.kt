/*
 * Gives Moxy the one presenter field of VoicemailPinSettingFragment, named "presenter", with
 * PresenterType.LOCAL and a null tag. Moxy gets a new presenter from providePresenter, which calls
 * the fragment's provideVoicemailPinSettingPresenter. bind stores it after casting to
 * VoicemailPinSettingPresenter. If that method or field is renamed in the fragment, the calls here
 * must follow.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailPinSettingPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `VoicemailPinSettingFragment$$PresentersBinder` : PresenterBinder<VoicemailPinSettingFragment>() {
    inner class presenterBinder : PresenterField<VoicemailPinSettingFragment>("presenter", PresenterType.LOCAL, null, VoicemailPinSettingPresenter::class.java) {
        override fun bind(delegated: VoicemailPinSettingFragment, presenter: MvpPresenter<*>) {
            // Any presenter of another class makes this cast throw ClassCastException.
            delegated.presenter = presenter as VoicemailPinSettingPresenter
        }

        override fun providePresenter(delegated: VoicemailPinSettingFragment): MvpPresenter<*> {
            return delegated.provideVoicemailPinSettingPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<VoicemailPinSettingFragment>> {
        val presenters = ArrayList<PresenterField<VoicemailPinSettingFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
