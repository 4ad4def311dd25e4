/*
 * Error-resume step for Completable chains keyed by contact id. An empty Room result becomes
 * ContactNotFoundException with a message naming the id, and any other error passes through
 * unchanged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.ContactNotFoundException

internal class PhoneNotFoundErrorMapper(
    private val contactId: String
) : Function<Throwable, Completable> {
    override fun apply(it: Throwable): Completable {
        return if (it is EmptyResultSetException) {
            // Contact with contactId not found in db.
            Completable.error(ContactNotFoundException("Contact with contactId: $contactId not found!"))
        } else {
            Completable.error(it)
        }
    }
}
