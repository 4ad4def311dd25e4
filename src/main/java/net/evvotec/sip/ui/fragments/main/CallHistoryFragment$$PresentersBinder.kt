/*
 * Lets Moxy create and attach CallHistoryFragment's presenter. The single LOCAL field is tagged
 * with the property name. providePresenter calls the fragment's providePresenter, which builds the
 * presenter from MainComponent, and bind stores the result in the fragment.
 */
package net.evvotec.sip.ui.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.main.CallHistoryPresenter

/**
 * Moxy uses this binder to create and inject CallHistoryFragment's presenter.
 */
class `CallHistoryFragment$$PresentersBinder` : PresenterBinder<CallHistoryFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<CallHistoryFragment>> =
        arrayListOf(presenterBinder())

    inner class presenterBinder :
        PresenterField<CallHistoryFragment>("presenter", PresenterType.LOCAL, null, CallHistoryPresenter::class.java) {
        override fun bind(delegated: CallHistoryFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if handed any other presenter type.
            delegated.presenter = presenter as CallHistoryPresenter
        }

        override fun providePresenter(delegated: CallHistoryFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
