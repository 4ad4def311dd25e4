/*
 * Connects MainActivity to its two presenters for the MVP library. getPresenterFields gives the
 * library one field object per presenter. Each field builds its presenter from the activity's
 * component and writes it back into the matching activity property. The main presenter is declared
 * WEAK and the contacts sync presenter LOCAL, so the library stores the two differently.
 */
package net.evvotec.sip.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncPresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainActivityPresenter

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {

    override fun getPresenterFields(): List<PresenterField<MainActivity>> {
        // The order here is the order in which the library receives the fields: main presenter
        // first, then contacts sync.
        val list = ArrayList<PresenterField<MainActivity>>(2)
        list.add(mMainActivityPresenterBinder())
        list.add(mMobileContactsSyncPresenterBinder())
        return list
    }

    inner class mMainActivityPresenterBinder :
        PresenterField<MainActivity>("mMainActivityPresenter",
            PresenterType.WEAK, null, MainActivityPresenter::class.java) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the library handing back the presenter built by this field's
            // providePresenter.
            target.mainActivityPresenter = presenter as MainActivityPresenter
        }

        override fun providePresenter(activity: MainActivity): MvpPresenter<*> {
            // getComponent creates the component on first use and may return null when the session
            // check fails; that value is passed on to the presenter as is.
            return MainActivityPresenter(activity.getComponent())
        }
    }

    inner class mMobileContactsSyncPresenterBinder :
        PresenterField<MainActivity>("mMobileContactsSyncPresenter",
            PresenterType.LOCAL, null, MobileContactsSyncPresenter::class.java) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            target.mobileContactsSyncPresenter = presenter as MobileContactsSyncPresenter
        }

        override fun providePresenter(activity: MainActivity): MvpPresenter<*> {
            return MobileContactsSyncPresenter(activity.getComponent())
        }
    }
}
