/*
 * Looks up the contact for the jid in a non-empty Optional through the interactor and adapts the
 * result to an RxJava 1 Single, returning the whole contact rather than a name.
 */
package net.evvotec.sip.domain.interactors.messaging

import rx.Single
import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.utils.extensions.toRxJava1Single

class LastMessageContactNameLookup(private val interactor: CompanySmsRecentInteractor) :
    Function1<Optional<String>, Single<Contact>> {
    override fun invoke(optional: Optional<String>): Single<Contact> {
        val contact = interactor.getSingleContactByJidUseCase(optional.get())
            .toRxJava1Single()
        return contact
    }
}
