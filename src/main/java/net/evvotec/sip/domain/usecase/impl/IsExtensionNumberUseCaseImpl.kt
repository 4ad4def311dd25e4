/*
 * Decides whether a number is an internal extension. It looks up a contact by number or extension,
 * then compares that contact's extension with the input.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.IsExtensionNumberUseCase
import net.evvotec.sipdata.utils.phone.PhoneUtils

@UserScope
internal class IsExtensionNumberUseCaseImpl(
    private val contactRepository: IContactRepository,
    private val phoneParser: IPhoneParser
) : IsExtensionNumberUseCase {

    override fun isExtensionNumber(jid: String): Single<Boolean> {
        return contactRepository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension(jid, phoneParser))
            .map { contact ->
                val extension = (contact as? ActiveDirectoryContact)?.extension ?: return@map false

                // Only an ActiveDirectoryContact with a non-null extension can match; any other
                // contact yields false. The comparison goes through PhoneUtils rather than plain
                // string equality, and a failed lookup also becomes false instead of an error.
                PhoneUtils.isSameNumber(extension, jid)
            }
            .onErrorReturn { false }
    }
}
