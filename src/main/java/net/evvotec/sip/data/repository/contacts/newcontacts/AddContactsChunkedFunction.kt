/*
 * Adapts ChunkWrapper.addContactsChunked into an object that is both a two-argument function and a
 * KFunction. Reflective members such as name and parameters come from the bound method reference,
 * while invoke forwards the call directly.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ChunkWrapper
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import kotlin.reflect.KFunction

internal class AddContactsChunkedFunction(
    private val chunkWrapper: ChunkWrapper
) : (List<PrivateContactEntity>, Int) -> Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>>,
    KFunction<Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>>> by chunkWrapper::addContactsChunked {
    override fun invoke(
        contacts: List<PrivateContactEntity>,
        count: Int
    ): Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>> {
        // Contacts and count go through unchanged; no chunking happens in this class itself.
        return chunkWrapper.addContactsChunked(contacts, count)
    }
}
