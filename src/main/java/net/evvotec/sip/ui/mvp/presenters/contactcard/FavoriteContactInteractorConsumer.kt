package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact

internal class FavoriteContactInteractorConsumer(
    private val interactor: IContactCardInteractor
) : Consumer<Contact> {

    /**
     * This toggles rather than sets, so running it twice for one contact undoes the change.
     */
    override fun accept(contact: Contact) {
        interactor.toggleFavorite(contact)
    }
}
