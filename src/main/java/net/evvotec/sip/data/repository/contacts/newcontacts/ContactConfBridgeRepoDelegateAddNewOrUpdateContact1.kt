/*
 * Picks how to store one conference bridge contact from a Boolean flag, then pushes local changes
 * to the server. It maps the contact to a database row, writes it with a not-synced status, and
 * chains the matching ADD or UPDATE sync after the write.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal class ContactConfBridgeRepoDelegateAddNewOrUpdateContact1(
    private val delegate: ContactConfBridgeRepoDelegate,
    private val contact: ConferenceBridgeContact
) : Function<Any, Any> {
    override fun apply(it: Any): Any {
        // The upstream value must be a Boolean; any other type throws ClassCastException.
        val isUpdated = it as Boolean
        return if (isUpdated) {
            // Update path: the row is marked UPDATED_NOT_SYNCED. andThen subscribes to the UPDATE
            // sync only after the write completes, so a failed write never starts the sync.
            with(delegate) { dataSource.updateContactsWithSyncStatus(ContactSyncStatus.UPDATED_NOT_SYNCED) { mapper.contactsDomainToDb(listOf(contact)) } }
                .andThen(delegate.syncContactsToServer(ContactConfBridgeRepoDelegate.SyncOperation.UPDATE))
        } else {
            // Otherwise the contact is stored as NEW_NOT_SYNCED and the ADD sync follows the same
            // way.
            with(delegate) { dataSource.updateContactsWithSyncStatus(ContactSyncStatus.NEW_NOT_SYNCED) { mapper.contactsDomainToDb(listOf(contact)) } }
                .andThen(delegate.syncContactsToServer(ContactConfBridgeRepoDelegate.SyncOperation.ADD))
        }
    }
}
