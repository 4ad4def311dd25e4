/*
 * Success handler for a loaded contact. It marks the presenter as loaded, stores the contact's
 * uri, hides progress, renders the contact, then sets the call button and the contact actions.
 * Presence reaches the renderer only for an active directory contact, and only such a contact can
 * switch the presenter into my-profile mode here.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.contact.ContactDetails
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterLoadAndShowContact2(val presenter: ContactCardFragmentPresenter) : Consumer<ContactDetails> {

    override fun accept(details: ContactDetails) {
        presenter.isContactLoaded = true
        val contact = details.contact
        presenter.uri = contact.uri
        (presenter.viewState as IContactCardView).showProgress(false)
        val isActiveDirectoryContact = contact is ActiveDirectoryContact
        val contactState = details.state
        if (isActiveDirectoryContact) {
            if (details.isMyProfile) {
                // This is set before the field is read back below, so the call button and view
                // mode reflect it.
                presenter.viewMode = IContactCardView.ViewMode.MY_PROFILE
            }
            presenter.showContact(contact, details.presence.orElse(null), contactState)
        } else {
            presenter.showContact(contact, null, contactState)
        }
        // This reads the field rather than details.isMyProfile, because viewMode may already have
        // been my-profile before this call.
        val isMyProfile = presenter.viewMode == IContactCardView.ViewMode.MY_PROFILE
        (presenter.viewState as IContactCardView).updateViewMode(isMyProfile)
        // In my-profile mode the call button is disabled and has no number. Otherwise it is
        // enabled only when the contact has at least one phone number, so an empty list gives
        // false.
        if (isMyProfile) {
            (presenter.viewState as IContactCardView).setCallButton(false, false, null)
        } else {
            (presenter.viewState as IContactCardView).setCallButton(!ContactExtensions.phoneNumbers(contact).isEmpty(), false, ContactExtensions.callNumber(contact))
        }
        presenter.updateContactActions(null, contact)
    }
}
