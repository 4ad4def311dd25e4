/*
 * Maps the response of the fallback lookup by number without country code into a PersonalContact.
 * The mapper receives the phone number the caller originally searched for, as
 * ContactByPhoneErrorHandler supplies it.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactByNormalizedNumberWithoutCountryCodeResponseMapper(
    private val delegate: ContactPersonalRepoDelegate,
    private val normalizedNumber: String,
) : (ContactPersonalEntity.Response) -> PersonalContact {
    override fun invoke(response: ContactPersonalEntity.Response): PersonalContact {
        with(delegate) { return mapper.contactDbToDomain(response, normalizedNumber) }
    }
}
