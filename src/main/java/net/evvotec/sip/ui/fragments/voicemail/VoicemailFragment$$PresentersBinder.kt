/*
 * Binds VoicemailFragment's presenter for Moxy through one PresenterField named "presenter",
 * LOCAL, with a null tag. providePresenter forwards to the fragment's providePresenter, which
 * builds a VoicemailsPresenter from the MainComponent. bind casts the result and assigns it to the
 * fragment's @InjectPresenter field.
 */
package net.evvotec.sip.ui.fragments.voicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.main.VoicemailsPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `VoicemailFragment$$PresentersBinder` : PresenterBinder<VoicemailFragment>() {
    inner class presenterBinder : PresenterField<VoicemailFragment>("presenter", PresenterType.LOCAL, null, VoicemailsPresenter::class.java) {
        override fun bind(delegated: VoicemailFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as VoicemailsPresenter
        }

        override fun providePresenter(delegated: VoicemailFragment): MvpPresenter<*> {
            // This is the fragment's own providePresenter on delegated, not this override calling
            // itself.
            return delegated.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<VoicemailFragment>> {
        val presenters = ArrayList<PresenterField<VoicemailFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
