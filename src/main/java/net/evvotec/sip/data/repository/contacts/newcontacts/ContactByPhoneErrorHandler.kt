/*
 * Error-resume step for a single-contact phone lookup, shaped for Single.onErrorResumeNext. An
 * empty Room result triggers a second query using the number without country code, and that result
 * is mapped with the originally searched phone number. Any other error is re-emitted unchanged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

internal class ContactByPhoneErrorHandler(
    private val delegate: ContactPersonalRepoDelegate,
    private val params: PhoneSearchParams,
    private val phoneNumber: String
) : Function<Throwable, SingleSource<PersonalContact>> {
    override fun apply(error: Throwable): SingleSource<PersonalContact> {
        return if (error is EmptyResultSetException) { // Contact not found in db. Try to find by the number without country code.
            with(delegate) {
                // Errors from this second query are not handled here and reach the subscriber as
                // they are.
                dataSource.getContactByNumber(
                    params.numberWithoutCountryCode,
                    true,
                    ContactByNormalizedNumberWithoutCountryCodeResponseMapper(this, phoneNumber)
                )
            }
        } else {
            Single.error(error)
        }
    }
}
