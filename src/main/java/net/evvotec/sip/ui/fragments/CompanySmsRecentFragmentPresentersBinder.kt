/*
 * Gives Moxy one presenter field for CompanySmsRecentFragment. Creation goes through the
 * fragment's providePresenter, and bind stores the result in the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CompanySmsRecentPresenter

/**
 * Moxy uses this binder to create and inject CompanySmsRecentFragment's only presenter.
 */
class CompanySmsRecentFragmentPresentersBinder : PresenterBinder<CompanySmsRecentFragment>() {
    /**
     * Capacity 1 matches the single presenter field.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<CompanySmsRecentFragment>> =
        ArrayList<PresenterField<CompanySmsRecentFragment>>(1).apply { add(presenterBinder()) }

    /**
     * Field "presenter" of type LOCAL, so each fragment instance has its own
     * CompanySmsRecentPresenter.
     */
    inner class presenterBinder :
        PresenterField<CompanySmsRecentFragment>("presenter", PresenterType.LOCAL, null, CompanySmsRecentPresenter::class.java) {
        override fun bind(delegated: CompanySmsRecentFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter is of any other type.
            delegated.presenter = presenter as CompanySmsRecentPresenter
        }

        override fun providePresenter(delegated: CompanySmsRecentFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
