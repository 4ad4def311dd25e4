/*
 * Moxy presenter binder for SwitchToCarrierSettingFragment. getPresenterFields describes the
 * fragment's single presenter field; Moxy calls providePresenter to create the presenter, then
 * bind to store it in the fragment. The field is registered under the tag
 * "SwitchToCarrierSettingFragmentPresenter" with PresenterType.WEAK and a null presenter id.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList
import net.evvotec.sip.ui.mvp.presenters.SwitchToCarrierSettingFragmentPresenter

class `SwitchToCarrierSettingFragment$$PresentersBinder` :
    PresenterBinder<SwitchToCarrierSettingFragment>() {

    override fun getPresenterFields(): ArrayList<PresenterField<SwitchToCarrierSettingFragment>> {
        // Capacity 1 matches the single field added.
        val arrayList: ArrayList<PresenterField<SwitchToCarrierSettingFragment>> = ArrayList(1)
        arrayList.add(presenterBinder())
        return arrayList
    }

    inner class presenterBinder : PresenterField<SwitchToCarrierSettingFragment>(
        "SwitchToCarrierSettingFragmentPresenter",
        PresenterType.WEAK,
        null,
        SwitchToCarrierSettingFragmentPresenter::class.java
    ) {
        /**
         * The cast assumes Moxy passes back the object this field's providePresenter created.
         */
        override fun bind(instance: SwitchToCarrierSettingFragment, presenter: MvpPresenter<*>) {
            instance.presenter =
                presenter as SwitchToCarrierSettingFragmentPresenter
        }

        override fun providePresenter(instance: SwitchToCarrierSettingFragment): MvpPresenter<*> {
            // Creation is delegated to the fragment's @ProvidePresenter method, which supplies the
            // ProfileComponent.
            return instance.provideSwitchToCarrierSettingFragmentPresenter()
        }
    }
}
