// TEMPORARY (h4): copy of an excluded main binder so the profile tests can run; remove when the binder is in the build.
package net.evvotec.sip.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ProfileActivityPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `ProfileActivity$$PresentersBinder` : PresenterBinder<ProfileActivity>() {
    inner class mProfileActivityPresenterBinder : PresenterField<ProfileActivity>("mProfileActivityPresenter", PresenterType.WEAK, null, ProfileActivityPresenter::class.java) {
        override fun bind(delegated: ProfileActivity, presenter: MvpPresenter<*>) {
            delegated.mProfileActivityPresenter = presenter as ProfileActivityPresenter
        }

        override fun providePresenter(delegated: ProfileActivity): MvpPresenter<*> {
            return delegated.provideProfileActivityPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<ProfileActivity>> {
        val presenters = ArrayList<PresenterField<ProfileActivity>>(1)
        presenters.add(mProfileActivityPresenterBinder())
        return presenters
    }
}
