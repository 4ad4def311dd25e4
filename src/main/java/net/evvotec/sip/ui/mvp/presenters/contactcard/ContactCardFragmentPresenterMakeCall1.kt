/*
 * Starts a call for a contact. It maps the contact to its UI form and calls the primary phone's
 * number and type through the presenter's checks. With no primary phone, it opens the view's phone
 * chooser instead.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterMakeCall1(val presenter: ContactCardFragmentPresenter) : Consumer<Contact> {

    override fun accept(origin: Contact) {
        val contact = presenter.uiContactsDataMapper.toUiContact(origin)
        val primaryPhone = contact.primaryPhone()
        if (primaryPhone != null) {
            presenter.callNumberWithChecks(primaryPhone.number, primaryPhone.type)
        } else {
            (presenter.viewState as IContactCardView).startPhoneChooser(contact)
        }
    }
}
