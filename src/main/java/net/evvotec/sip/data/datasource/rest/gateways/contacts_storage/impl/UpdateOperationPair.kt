/*
 * Tags the contacts an update request reported with Operation.UPDATE, so MergeOperationResult adds
 * the list size to the updated count.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal object UpdateOperationPair :
    Function<List<RawContact>, Pair<ContactsStorage.Operation, List<RawContact>>> {

    override fun apply(updatedRawContacts: List<RawContact>): Pair<ContactsStorage.Operation, List<RawContact>> =
        Pair(ContactsStorage.Operation.UPDATE, updatedRawContacts)
}
