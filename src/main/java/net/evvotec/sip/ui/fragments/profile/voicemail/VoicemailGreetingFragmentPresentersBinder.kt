/*
 * Tells Moxy about the fragment's single presenter: getPresenterFields returns one local field
 * named "presenter" of type VoicemailGreetingPresenter, with a null tag. Moxy uses
 * providePresenter to create that presenter through the fragment's
 * provideVoicemailSettingsPresenter method, then calls bind to store the instance in the
 * fragment's lateinit property.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailGreetingPresenter

class `VoicemailGreetingFragment$$PresentersBinder` : PresenterBinder<VoicemailGreetingFragment>() {
    inner class presenterBinder :
        PresenterField<VoicemailGreetingFragment>("presenter", PresenterType.LOCAL, null, VoicemailGreetingPresenter::class.java) {
        public override fun bind(delegated: VoicemailGreetingFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class declared for this field.
            delegated.presenter = presenter as VoicemailGreetingPresenter
        }

        public override fun providePresenter(delegated: VoicemailGreetingFragment): MvpPresenter<*> {
            return delegated.provideVoicemailSettingsPresenter()
        }
    }

    public override fun getPresenterFields(): ArrayList<PresenterField<VoicemailGreetingFragment>> {
        // The capacity of 1 matches the single presenter field added below.
        val presenters: kotlin.collections.ArrayList<PresenterField<VoicemailGreetingFragment>> = ArrayList<PresenterField<VoicemailGreetingFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
