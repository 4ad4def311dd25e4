/*
 * Lets Moxy create and attach ConferenceBridgeEditFragment's presenter. getPresenterFields lists
 * one field. When Moxy has no presenter stored for it, providePresenter asks the fragment's own
 * factory method for a new one. bind then writes the presenter into the fragment's presenter
 * property.
 */
package net.evvotec.sip.ui.fragments.contactedit

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.contactedit.ConferenceBridgeEditPresenter

/**
 * Binds the fragment's single presenter field, as Moxy's annotation processor would.
 */
class `ConferenceBridgeEditFragment$$PresentersBinder` : PresenterBinder<ConferenceBridgeEditFragment>() {

    override fun getPresenterFields(): ArrayList<PresenterField<ConferenceBridgeEditFragment>> = arrayListOf(presenterBinder())

    inner class presenterBinder : PresenterField<ConferenceBridgeEditFragment>("presenter", PresenterType.LOCAL, null, ConferenceBridgeEditPresenter::class.java) {
        override fun bind(target: ConferenceBridgeEditFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes any other presenter type.
            target.presenter = presenter as ConferenceBridgeEditPresenter
        }

        override fun providePresenter(target: ConferenceBridgeEditFragment): MvpPresenter<*> =
            target.provideConferenceBridgeEditPresenter()
    }
}
