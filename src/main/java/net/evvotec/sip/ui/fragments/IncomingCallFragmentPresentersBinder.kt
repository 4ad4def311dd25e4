/*
 * Connects IncomingCallFragment to the MVP library's presenter handling by describing its single
 * presenter field. The library reads the field list, asks the fragment to create the presenter,
 * and hands the presenter back through bind.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.IncomingCallFragmentPresenter

class `IncomingCallFragment$$PresentersBinder` : PresenterBinder<IncomingCallFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<IncomingCallFragment>> {
        // The list holds exactly one entry because the fragment has one injected presenter.
        val list = ArrayList<PresenterField<IncomingCallFragment>>(1)
        list.add(incomingCallFragmentPresenterBinder())
        return list
    }

    /**
     * Describes the field by its name, a LOCAL presenter type, a null tag and the presenter class.
     */
    inner class incomingCallFragmentPresenterBinder : PresenterField<IncomingCallFragment>(
        "incomingCallFragmentPresenter",
        PresenterType.LOCAL,
        null,
        IncomingCallFragmentPresenter::class.java
    ) {
        override fun bind(
            delegated: IncomingCallFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast assumes the library passes the presenter that this field's providePresenter
            // created.
            delegated.incomingCallFragmentPresenter =
                presenter as IncomingCallFragmentPresenter
        }

        override fun providePresenter(delegated: IncomingCallFragment): MvpPresenter<*> {
            // Creation goes through the fragment's provider, which builds the presenter with the
            // activity's user component.
            return delegated.provideIncomingCallFragmentPresenter()
        }
    }
}
