/*
 * Tells the MVP library how to supply and attach the fragment's presenter. getPresenterFields
 * returns a list with a single field description. That field names the target property, marks the
 * presenter as LOCAL with no id, and gives its class. Through it the library first obtains a
 * presenter with providePresenter and then hands it to bind, which stores it in the fragment's
 * lateinit field.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncSettingsPresenter

class `MobileContactsSyncSettingsFragment$$PresentersBinder` :
    PresenterBinder<MobileContactsSyncSettingsFragment>() {
    public override fun getPresenterFields(): ArrayList<PresenterField<MobileContactsSyncSettingsFragment>> {
        // The capacity of 1 matches the single presenter field that is added.
        val binderList = ArrayList<PresenterField<MobileContactsSyncSettingsFragment>>(1)
        binderList.add(mobileContactsSyncSettingsPresenterBinder())
        return binderList
    }

    inner class mobileContactsSyncSettingsPresenterBinder :
        PresenterField<MobileContactsSyncSettingsFragment>(
            "mobileContactsSyncSettingsPresenter",
            PresenterType.LOCAL,
            null,
            MobileContactsSyncSettingsPresenter::class.java
        ) {
        public override fun bind(
            delegated: MobileContactsSyncSettingsFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast throws ClassCastException if the library supplies a presenter of another
            // type.
            delegated.mobileContactsSyncSettingsPresenter =
                presenter as MobileContactsSyncSettingsPresenter
        }

        public override fun providePresenter(delegated: MobileContactsSyncSettingsFragment): MvpPresenter<*> {
            // Uses the fragment's @ProvidePresenter method, so the presenter is built with the
            // fragment's ProfileComponent.
            return delegated.provideMobileContactsSyncSettingsPresenter()
        }
    }
}
