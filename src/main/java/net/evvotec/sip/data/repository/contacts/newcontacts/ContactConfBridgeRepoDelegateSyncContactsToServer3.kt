/*
 * Converts the database rows read for an upload into the server entity list that the chunked
 * upload calls take, using the delegate's mapper.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactConfBridgeRepoDelegateSyncContactsToServer3(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<List<ContactConfBridgeEntity.Response>, List<PrivateContactEntity>> {
    override fun apply(
        p0: List<ContactConfBridgeEntity.Response>
    ): List<PrivateContactEntity> {
        return delegate.mapper.contactsDbToServer(p0)
    }
}
