/*
 * Supplies Moxy with NewSmsChannelParticipantsFragment's single LOCAL presenter field "presenter".
 * The fragment's providePresenter creates the NewSmsChannelParticipantsPresenter, and bind stores
 * it back into the fragment.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.NewSmsChannelParticipantsPresenter

// presenter binder for NewSmsChannelParticipantsFragment
class `NewSmsChannelParticipantsFragment$$PresentersBinder` : PresenterBinder<NewSmsChannelParticipantsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<NewSmsChannelParticipantsFragment>> {
        val presenterBinders = ArrayList<PresenterField<NewSmsChannelParticipantsFragment>>(1)
        // Only one field is listed, so Moxy manages only this one presenter for the fragment.
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    /**
     * LOCAL with a null id scopes the presenter to this fragment's own delegate; no shared id is
     * needed.
     */
    inner class presenterBinder :
        PresenterField<NewSmsChannelParticipantsFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            NewSmsChannelParticipantsPresenter::class.java
        ) {
        /**
         * Used only when Moxy has no presenter stored for this field yet.
         */
        override fun providePresenter(delegated: NewSmsChannelParticipantsFragment): MvpPresenter<*> =
            delegated.providePresenter()

        override fun bind(delegated: NewSmsChannelParticipantsFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast: a presenter of another class would throw ClassCastException.
            delegated.presenter = presenter as NewSmsChannelParticipantsPresenter
        }
    }
}
