/*
 * Last error handler for the phone lookup: an EmptyResultSetException, meaning no row matched,
 * becomes a ContactNotFoundException carrying the searched phoneNumber. Other errors pass through
 * unchanged as a failed Single.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal class ContactConfBridgeRepoDelegateGetContactByPhone2(
    private val phoneNumber: String
) : Function<Any, Single<ConferenceBridgeContact>> {
    override fun apply(error: Any): Single<ConferenceBridgeContact> {
        return if (error is EmptyResultSetException) {
            Single.error(ContactNotFoundException(phoneNumber))
        } else {
            Single.error(error as Throwable)
        }
    }
}
