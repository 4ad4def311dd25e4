/*
 * Gives Moxy one presenter field for CallerIdFragment. providePresenter hands creation to the
 * fragment's @ProvidePresenter method, and bind writes the result into the fragment's presenter
 * property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CallerIdPresenter

/**
 * Moxy uses this binder to create and inject CallerIdFragment's only presenter.
 */
class CallerIdFragmentPresentersBinder : PresenterBinder<CallerIdFragment>() {
    /**
     * Capacity 1 matches the single presenter field.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<CallerIdFragment>> =
        ArrayList<PresenterField<CallerIdFragment>>(1).apply { add(presenterBinder()) }

    /**
     * Field "presenter" of type LOCAL, so each fragment instance gets its own presenter.
     */
    inner class presenterBinder :
        PresenterField<CallerIdFragment>("presenter", PresenterType.LOCAL, null, CallerIdPresenter::class.java) {
        override fun bind(delegated: CallerIdFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter is of any other type.
            delegated.presenter = presenter as CallerIdPresenter
        }

        override fun providePresenter(delegated: CallerIdFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
