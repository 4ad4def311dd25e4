/*
 * Gives Moxy one presenter field for ContactsFragment. Moxy builds the presenter with
 * provideContactsFragmentPresenter and then hands it to bind, which sets the fragment's presenter
 * property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ContactsFragmentPresenter

/**
 * Tells the MVP library which fragment field holds the presenter and how to create it.
 */
class `ContactsFragment$$PresentersBinder` : PresenterBinder<ContactsFragment>() {
    /**
     * A list holding the single presenter field.
     */
    override fun getPresenterFields(): ArrayList<PresenterField<ContactsFragment>> =
        arrayListOf(presenterBinder())

    /**
     * Field "presenter" of type LOCAL, so each fragment instance gets its own
     * ContactsFragmentPresenter.
     */
    inner class presenterBinder : PresenterField<ContactsFragment>("presenter", PresenterType.LOCAL, null, ContactsFragmentPresenter::class.java) {
        override fun bind(obj: ContactsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter is of any other type.
            obj.presenter = presenter as ContactsFragmentPresenter
        }

        override fun providePresenter(obj: ContactsFragment): MvpPresenter<*> = obj.provideContactsFragmentPresenter()
    }
}
