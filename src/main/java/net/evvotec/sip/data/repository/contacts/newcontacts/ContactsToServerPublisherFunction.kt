/*
 * Turns a list of server-form contacts into a publisher of (contacts, sync status) pairs by
 * calling the held KFunction with the list and a count of 1.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import org.reactivestreams.Publisher
import kotlin.reflect.KFunction

internal class ContactsToServerPublisherFunction(
    private val function: KFunction<Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>>>
) : Function<List<PrivateContactEntity>, Publisher<Pair<List<PrivateContactEntity>, ContactSyncStatus>>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(entities: List<PrivateContactEntity>): Publisher<Pair<List<PrivateContactEntity>, ContactSyncStatus>> {
        // The cast requires the KFunction to also implement the two-argument function type, as
        // AddContactsChunkedFunction and UpdateContactsChunkedFunction do. Otherwise it fails with
        // ClassCastException when apply runs.
        return (function as (List<PrivateContactEntity>, Int) -> Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>>)(
            entities,
            1
        )
    }
}
