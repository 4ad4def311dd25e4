/*
 * Finds a contact by jid in the active directory, and falls back to a phone-number search built
 * from the jid. The jid is checked first, and the result is cast to Contact.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.utils.messaging.JidUtils

@UserScope
class GetSingleContactByJidUseCaseImpl(
    private val contactRepository: IContactRepository,
    private val phoneParser: IPhoneParser
) : GetSingleContactByJidUseCase {
    override fun invoke(jid: String): Single<Contact> {
        // The check is a Completable, so a bad jid becomes an error in the chain.
        // onErrorResumeNext below also catches that IllegalArgumentException, so an invalid jid
        // still ends in the phone search.
        return (if (JidUtils.isValidJid(jid)) {
            Completable.complete()
        } else {
            Completable.error(IllegalArgumentException("The jid is not valid"))
        })
            .andThen(
                contactRepository.getActiveDirectoryDelegate().getContactByJid(jid)
            )
            .cast(Contact::class.java)
            // Falls back to a phone number search when the jid lookup fails
            .onErrorResumeNext {
                // This runs after any failure, whether from validation, lookup or cast. Errors
                // from this search are passed on to the caller.
                contactRepository.getContactByPhone(
                    PhoneSearchParams.ByJidAsNumber(jid, phoneParser)
                )
            }
    }
}
