/*
 * Maps one database row to a domain contact for a lookup by normalized number, passing that number
 * as the mapper's second argument; the mapper may return null, which the return type allows.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal class ContactConfBridgeRepoDelegateGetContactByNormalizedNumber1(
    private val delegate: ContactConfBridgeRepoDelegate,
    private val normalizedNumber: String
) : Function1<ContactConfBridgeEntity.Response, ConferenceBridgeContact?> {
    override fun invoke(databaseResponse: ContactConfBridgeEntity.Response): ConferenceBridgeContact? {
        return with(delegate) { mapper.contactDbToDomain(databaseResponse, normalizedNumber) }
    }
}
