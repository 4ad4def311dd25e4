/*
 * Attaches the forward screen's presenter through Moxy. The one listed field is LOCAL and tagged
 * with the property name "presenter". When Moxy has no presenter stored for it, providePresenter
 * defers to the fragment's provideForwardVoicemailPresenter, which reads the voicemails from the
 * fragment's arguments.
 */
package net.evvotec.sip.ui.fragments.fwdvoicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.fwdvoicemail.ForwardVoicemailPresenter

/** Moxy's binder of the forward screen's presenter, in the generated form. */
class `ForwardVoicemailFragment$$PresentersBinder` : PresenterBinder<ForwardVoicemailFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<ForwardVoicemailFragment>> =
        arrayListOf(presenterBinder())

    inner class presenterBinder :
        PresenterField<ForwardVoicemailFragment>("presenter", PresenterType.LOCAL, null, ForwardVoicemailPresenter::class.java) {
        override fun bind(delegated: ForwardVoicemailFragment, presenter: MvpPresenter<*>) {
            // Assigns the lateinit property that the fragment's handlers use; the cast throws on
            // any other presenter type.
            delegated.presenter = presenter as ForwardVoicemailPresenter
        }

        override fun providePresenter(delegated: ForwardVoicemailFragment): MvpPresenter<*> =
            delegated.provideForwardVoicemailPresenter()
    }
}
