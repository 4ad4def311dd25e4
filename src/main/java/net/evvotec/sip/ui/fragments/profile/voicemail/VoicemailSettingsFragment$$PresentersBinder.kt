/*
 * Describes VoicemailSettingsFragment's presenter to Moxy: one LOCAL field called "presenter",
 * with no tag. providePresenter obtains the instance from the fragment's
 * provideVoicemailSettingsPresenter, and bind casts it to VoicemailSettingsPresenter and places it
 * in the fragment's lateinit field. Until that bind runs, reading the field throws.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailSettingsPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `VoicemailSettingsFragment$$PresentersBinder` : PresenterBinder<VoicemailSettingsFragment>() {
    inner class presenterBinder : PresenterField<VoicemailSettingsFragment>("presenter", PresenterType.LOCAL, null, VoicemailSettingsPresenter::class.java) {
        override fun bind(delegated: VoicemailSettingsFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as VoicemailSettingsPresenter
        }

        override fun providePresenter(delegated: VoicemailSettingsFragment): MvpPresenter<*> {
            return delegated.provideVoicemailSettingsPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<VoicemailSettingsFragment>> {
        // Each call builds a new one-element list with a new presenterBinder.
        val presenters = ArrayList<PresenterField<VoicemailSettingsFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
