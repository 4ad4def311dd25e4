/*
 * Gives Moxy one presenter field for ChatsChooserDialog: a local ChatsChooserPresenter held in the
 * "presenter" field. It is created through the dialog's providePresenter and written back into
 * that field when bound.
 */
package net.evvotec.sip.ui.dialogs

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ChatsChooserPresenter

/**
 * Binds the fragment's presenter field (Moxy's generated binder, written by hand).
 */
class `ChatsChooserDialog$$PresentersBinder` : PresenterBinder<ChatsChooserDialog>() {
    inner class presenterBinder : PresenterField<ChatsChooserDialog>("presenter", PresenterType.LOCAL, null, ChatsChooserPresenter::class.java) {
        /**
         * The cast throws if a presenter of another type is handed over.
         */
        override fun bind(delegated: ChatsChooserDialog, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as ChatsChooserPresenter
        }

        override fun providePresenter(delegated: ChatsChooserDialog): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    /**
     * The list holds exactly one field, so this binder gives the dialog no other presenter.
     */
    override fun getPresenterFields(): List<PresenterField<ChatsChooserDialog>> {
        val presenters = ArrayList<PresenterField<ChatsChooserDialog>>(1)
        presenters.add(presenterBinder())
        return presenters
    }
}
