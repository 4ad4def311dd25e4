/*
 * Gives Moxy one presenter field for E911PortalFragment. providePresenter hands creation to the
 * fragment's own factory, and bind stores the presenter in the fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `E911PortalFragment$$PresentersBinder` : PresenterBinder<E911PortalFragment>() {
    /**
     * Field "presenter" of type LOCAL, so each fragment instance has its own E911PortalPresenter.
     */
    inner class presenterBinder : PresenterField<E911PortalFragment>("presenter", PresenterType.LOCAL, null, E911PortalPresenter::class.java) {
        override fun bind(delegated: E911PortalFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter is of any other type.
            delegated.presenter = presenter as E911PortalPresenter
        }

        override fun providePresenter(delegated: E911PortalFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    /**
     * Capacity 1 matches the single presenter field.
     */
    override fun getPresenterFields(): List<PresenterField<E911PortalFragment>> {
        val presenters = ArrayList<PresenterField<E911PortalFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
