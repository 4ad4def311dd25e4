/*
 * Gives Moxy the single presenter field of MeetingActivity. Moxy calls getPresenterFields, asks
 * the field for a presenter through providePresenter, then stores it on the activity with bind.
 * The field is LOCAL with no tag, and each presenter it provides is a fresh
 * MeetingActivityPresenter built with no arguments.
 */
package net.evvotec.sip.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.meeting.MeetingActivityPresenter

/**
 * Binds the activity's presenter field (Moxy's generated binder, written by hand).
 */
class `MeetingActivity$$PresentersBinder` : PresenterBinder<MeetingActivity>() {
    inner class presenterBinder : PresenterField<MeetingActivity>("presenter", PresenterType.LOCAL, null, MeetingActivityPresenter::class.java) {
        override fun bind(target: MeetingActivity, presenter: MvpPresenter<*>) {
            // The presenter handed in comes from providePresenter below, so it is always a
            // MeetingActivityPresenter and the cast holds.
            target.presenter = presenter as MeetingActivityPresenter
        }

        override fun providePresenter(delegated: MeetingActivity): MvpPresenter<*> {
            return MeetingActivityPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<MeetingActivity>> {
        val presenters = ArrayList<PresenterField<MeetingActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
