/*
 * Stores contacts received from the server. It maps them to database rows, writes them through
 * replaceContactsWithSyncStatus, and emits the number received, e.g. 12 for a 12-element array,
 * once the write completes.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactConfBridgeRepoDelegateSyncContactsFromServer1(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<Array<PrivateContactEntity>, Single<Int>> {
    override fun apply(contacts: Array<PrivateContactEntity>): Single<Int> {
        return delegate.dataSource.replaceContactsWithSyncStatus { delegate.mapper.contactsServerToDb(contacts) }
            .toSingleDefault(contacts.size)
    }
}
