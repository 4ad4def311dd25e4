package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact

internal class FavoriteContactInteractorConsumer(
    private val interactor: IContactCardInteractor
) : Consumer<Contact> {

    /**
     * Publishes the contact the favorite switch returned, so observers see the new state.
     */
    override fun accept(contact: Contact) {
        interactor.publishContactUpdate(contact)
    }
}
