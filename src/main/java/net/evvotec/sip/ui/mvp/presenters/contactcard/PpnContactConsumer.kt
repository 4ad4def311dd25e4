/*
 * Forwards each received contact to the interactor's publishContactUpdate, touching neither the
 * presenter nor the view.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact

internal class PpnContactConsumer(
    private val interactor: IContactCardInteractor
) : Consumer<Contact> {
    override fun accept(contact: Contact) {
        interactor.publishContactUpdate(contact)
    }
}
