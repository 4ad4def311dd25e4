// TEMPORARY (h4): copy of an excluded main binder so the profile tests can run; remove when the binder is in the build.
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList
import net.evvotec.sip.ui.mvp.presenters.SettingsPresenter

/**
 * Connects SettingsFragment's presenter field to the presenter library. It lists the single
 * presenter field the fragment declares.
 */
class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<SettingsFragment>> {
        return ArrayList<PresenterField<SettingsFragment>>(1).apply {
            add(mSettingsPresenterBinder())
        }
    }

    inner class mSettingsPresenterBinder : PresenterField<SettingsFragment>(
        "mSettingsPresenter",
        PresenterType.LOCAL, null, SettingsPresenter::class.java
    ) {
        /**
         * Assigns the library-created presenter to the fragment field.
         */
        override fun bind(delegated: SettingsFragment, presenter: MvpPresenter<*>) {
            delegated.mSettingsPresenter = presenter as SettingsPresenter
        }

        override fun providePresenter(delegated: SettingsFragment): MvpPresenter<*> {
            return delegated.provideSettingsPresenter()
        }

    }

}
