/*
 * Verifies that a loaded contact owns a given phone number. It completes when any phone's number
 * equals it exactly and otherwise fails with IllegalStateException naming the number and contact
 * id.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity

internal class PhoneExistenceCheck(
    private val phoneNumber: String,
    private val contactId: String,
) : Function<ContactPersonalEntity, Completable> {
    override fun apply(contactPersonalEntity: ContactPersonalEntity): Completable {
        return contactPersonalEntity
            .phones
            .any { it.number == phoneNumber }
            .let {
                if (it) {
                    Completable.complete()
                } else {
                    Completable.error(IllegalStateException("The phone number: $phoneNumber not found in contact with id: $contactId"))
                }
            }
    }
}
