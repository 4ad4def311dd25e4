/*
 * Lets the MVP library create the fragment's presenter and inject it. getPresenterFields returns a
 * one-item list that describes the presenter field. That field's providePresenter asks the
 * fragment for a new instance, and bind stores the instance in the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CallingNetworkFragmentPresenter

/**
 * A PresenterBinder for [CallingNetworkFragment].
 */
class `CallingNetworkFragment$$PresentersBinder` : PresenterBinder<CallingNetworkFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<CallingNetworkFragment>> {
        val presenterBinders = ArrayList<PresenterField<CallingNetworkFragment>>(1)
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    /**
     * The field is described with the tag CallingNetworkFragmentPresenter, the WEAK type, a null
     * presenter id and the presenter class.
     */
    inner class presenterBinder : PresenterField<CallingNetworkFragment>("CallingNetworkFragmentPresenter", PresenterType.WEAK, null, CallingNetworkFragmentPresenter::class.java) {
        override fun providePresenter(delegated: CallingNetworkFragment): MvpPresenter<*> {
            return delegated.provideCallingNetworkFragmentPresenter()
        }

        override fun bind(target: CallingNetworkFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed.
            target.presenter = presenter as CallingNetworkFragmentPresenter
        }
    }
}
