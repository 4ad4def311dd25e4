/*
 * Maps one database row to a domain contact for a lookup by id, giving the delegate's mapper the
 * row together with the requested id; the result may be null.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal class ContactConfBridgeRepoDelegateGetById1(
    private val delegate: ContactConfBridgeRepoDelegate,
    private val contactId: String
) : Function1<ContactConfBridgeEntity.Response, ConferenceBridgeContact?> {
    override fun invoke(databaseResponse: ContactConfBridgeEntity.Response): ConferenceBridgeContact? {
        return with(delegate) { mapper.contactDbToDomain(databaseResponse, contactId) }
    }
}
