/*
 * Binds the meeting settings fragment's presenter for Moxy: getPresenterFields lists a single
 * field descriptor, whose providePresenter asks the fragment to create its presenter and whose
 * bind stores the presenter Moxy hands back into the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments.profile.meeting

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.meeting.MeetingSettingsPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `MeetingSettingsFragment$$PresentersBinder` : PresenterBinder<MeetingSettingsFragment>() {
    /**
     * LOCAL type with a null tag ties the presenter to this fragment instead of sharing it by tag.
     */
    inner class presenterBinder : PresenterField<MeetingSettingsFragment>("presenter", PresenterType.LOCAL, null, MeetingSettingsPresenter::class.java) {
        override fun bind(delegated: MeetingSettingsFragment, presenter: MvpPresenter<*>) {
            // The cast fails if the presenter is not a MeetingSettingsPresenter.
            delegated.presenter = presenter as MeetingSettingsPresenter
        }

        override fun providePresenter(delegated: MeetingSettingsFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<MeetingSettingsFragment>> {
        val presenters = ArrayList<PresenterField<MeetingSettingsFragment>>(1)
        // Each call builds a new descriptor, so the list always holds exactly one.
        presenters.add(presenterBinder())
        return presenters
    }
}
