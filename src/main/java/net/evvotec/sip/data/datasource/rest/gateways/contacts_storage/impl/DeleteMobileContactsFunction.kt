/*
 * Sends one delete request for the remote ids of the given contacts on the IO scheduler and, once
 * it completes, emits the whole group it was built with.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.utils.rx.Rx3Schedulers

internal class DeleteMobileContactsFunction(
    private val contactsStorage: ContactsStorage,
    private val rawContacts: List<RawContact>
) :
    Function<List<RawContact>, Single<List<RawContact>>> {

    override fun apply(rawContactsReadyForDeletion: List<RawContact>): Single<List<RawContact>> =
        with(contactsStorage) {
            // Contacts without a remote id are dropped from the id array; there is no empty check
            // here, so an empty array is still sent.
            gateway.deleteContacts(
                PrivateContactEntityArray(
                    contactIdsForDelete = rawContactsReadyForDeletion.mapNotNull { it.remoteId }
                        .toTypedArray()
                )
            )
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .toSingle {
                    // Emits the constructor's list, not the filtered one: 3 contacts to delete, 1
                    // without a remote id, sends 2 ids and reports 3.
                    rawContacts
                }
                .onErrorReturn(
                    ContactsErrorHandler(this, 0)
                )
        }
}
