/*
 * Tags the contacts a delete request reported with Operation.DELETE, forming the pair that
 * MergeOperationResult adds to the deleted count and to the result list.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal object DeleteOperationPair :
    Function<List<RawContact>, Pair<ContactsStorage.Operation, List<RawContact>>> {

    override fun apply(deletedRawContacts: List<RawContact>): Pair<ContactsStorage.Operation, List<RawContact>> =
        Pair(ContactsStorage.Operation.DELETE, deletedRawContacts)
}
