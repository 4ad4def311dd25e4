/*
 * Lets the MVP library create and inject HuntGroupsFragment's presenter through one LOCAL field
 * descriptor named huntGroupsPresenter, with a null tag. providePresenter calls the fragment's
 * providePresenter, which builds the presenter from the profile component. bind then stores that
 * instance in the fragment's lateinit field.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.HuntGroupsPresenter

public class HuntGroupsFragmentPresentersBinder : PresenterBinder<HuntGroupsFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<HuntGroupsFragment>> {
        val arrayList: ArrayList<PresenterField<HuntGroupsFragment>> =
            ArrayList<PresenterField<HuntGroupsFragment>>(1)
        arrayList.add(huntGroupsPresenterBinder())
        return arrayList
    }

    public inner class huntGroupsPresenterBinder :
        PresenterField<HuntGroupsFragment>("huntGroupsPresenter", PresenterType.LOCAL, null, HuntGroupsPresenter::class.java) {
        override fun bind(delegated: HuntGroupsFragment, presenter: MvpPresenter<*>) {
            // Until this runs, reading huntGroupsPresenter throws, because the property is
            // lateinit.
            delegated.huntGroupsPresenter = presenter as HuntGroupsPresenter
        }

        override fun providePresenter(delegated: HuntGroupsFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
