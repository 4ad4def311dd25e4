/*
 * Translates Room's empty-result error into ContactNotFoundException built from the searched phone
 * number, so callers get a domain error. Every other throwable is re-emitted as is; the shape fits
 * Single.onErrorResumeNext.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactNotFoundByPhoneHandler(
    private val phoneNumber: String,
) : Function<Throwable, SingleSource<PersonalContact>> {
    override fun apply(it: Throwable): SingleSource<PersonalContact> {
        return if (it is EmptyResultSetException) {
            // The exception receives the bare number, not a composed message.
            Single.error(ContactNotFoundException(phoneNumber))
        } else {
            Single.error(it)
        }
    }
}
