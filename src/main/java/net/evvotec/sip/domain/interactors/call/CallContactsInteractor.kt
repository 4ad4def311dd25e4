/*
 * Looks up a contact by a dialled number and optional extension. Both are wrapped, together with
 * the phone parser, into search parameters for the contact repository.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository

class CallContactsInteractor(
    private val contactRepository: IContactRepository,
    private val phoneParser: IPhoneParser
) : ICallContactsInteractor {

    override fun searchByNumber(number: String, extension: String?): Single<*> {
        // A null extension is passed on unchanged; how number and extension are matched is left to
        // PhoneSearchParams and the parser.
        val params = PhoneSearchParams.ByNumberOrExtension(number, phoneParser, extension)
        return contactRepository.getContactByPhone(params)
    }
}
