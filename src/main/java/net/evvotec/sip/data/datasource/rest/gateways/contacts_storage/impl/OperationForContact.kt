/*
 * Chooses the operation for one raw contact from its state and its remote id.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State

/**
 * Возвращает операцию которую надо применить к RawContact.
 * Операции INSERT/DELETE/UPDATE.
 */
internal object OperationForContact : Function<RawContact, ContactsStorage.Operation> {

    override fun apply(rawContact: RawContact): ContactsStorage.Operation {
        // The delete state is checked first, so it wins over a missing remote id: NEED_DELETE with
        // a null id gives DELETE; otherwise a null or "" id gives INSERT and "42" gives UPDATE.
        return if (rawContact.state === State.NEED_DELETE) {
            ContactsStorage.Operation.DELETE
        } else if (rawContact.remoteId.isNullOrEmpty()) {
            ContactsStorage.Operation.INSERT
        } else {
            ContactsStorage.Operation.UPDATE
        }
    }
}
