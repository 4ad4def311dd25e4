/*
 * Tags the contacts an insert request reported with Operation.INSERT; the list is empty when the
 * mapping produced no entities, and then it counts as zero inserted.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal object InsertOperationPair :
    Function<List<RawContact>, Pair<ContactsStorage.Operation, List<RawContact>>> {

    override fun apply(addedRawContacts: List<RawContact>): Pair<ContactsStorage.Operation, List<RawContact>> =
        Pair(ContactsStorage.Operation.INSERT, addedRawContacts)
}
