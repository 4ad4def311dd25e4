/*
 * Gives Moxy one presenter field for CallingNetworkSettingFragment. Moxy obtains the presenter
 * through providePresenter and passes it to bind, which assigns it to the fragment's presenter
 * property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CallingNetworkSettingFragmentPresenter

/**
 * Moxy uses this binder to create and inject CallingNetworkSettingFragment's only presenter.
 */
class CallingNetworkSettingFragmentPresentersBinder : PresenterBinder<CallingNetworkSettingFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<CallingNetworkSettingFragment>> =
        ArrayList<PresenterField<CallingNetworkSettingFragment>>(1).apply { add(presenterBinder()) }

    /**
     * Field "presenter" of type LOCAL: one presenter per fragment instance, of class
     * CallingNetworkSettingFragmentPresenter.
     */
    inner class presenterBinder : PresenterField<CallingNetworkSettingFragment>(
        "presenter", PresenterType.LOCAL, null, CallingNetworkSettingFragmentPresenter::class.java
    ) {
        override fun bind(delegated: CallingNetworkSettingFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter is of any other type.
            delegated.presenter = presenter as CallingNetworkSettingFragmentPresenter
        }

        /**
         * This fragment's factory method is provideCallingNetworkSettingFragmentPresenter, not
         * providePresenter.
         */
        override fun providePresenter(delegated: CallingNetworkSettingFragment): MvpPresenter<*> =
            delegated.provideCallingNetworkSettingFragmentPresenter()
    }
}
