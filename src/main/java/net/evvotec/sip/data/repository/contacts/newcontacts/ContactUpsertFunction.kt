/*
 * Chooses between update and insert for one contact based on a prior existence check. It writes
 * the contact locally with a not-synced status, then pushes pending changes of that kind to the
 * server and emits the sync result count.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate.SyncOperation
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactUpsertFunction(
    private val delegate: ContactPersonalRepoDelegate,
    private val contact: PersonalContact
) : Function<Boolean, SingleSource<Int>> {
    override fun apply(exists: Boolean): SingleSource<Int> {
        return if (exists) {
            // andThen starts the server sync only after the local save completes; if the save
            // fails, no sync runs.
            delegate.dataSource.saveContacts(ContactSyncStatus.UPDATED_NOT_SYNCED, UpdateContactAction(delegate, contact))
                .andThen(delegate.syncContactsToServer(SyncOperation.UPDATE))
        } else {
            delegate.dataSource.saveContacts(ContactSyncStatus.NEW_NOT_SYNCED, AddContactAction(delegate, contact))
                .andThen(delegate.syncContactsToServer(SyncOperation.ADD))
        }
    }
}
