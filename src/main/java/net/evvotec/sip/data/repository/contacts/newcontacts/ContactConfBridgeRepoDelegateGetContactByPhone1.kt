/*
 * Error handler for a phone lookup. When the first query found no row (Room's
 * EmptyResultSetException), it retries through the data source's normalized-number query using the
 * number without country code. Any other error is passed on as a failed Single.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

internal class ContactConfBridgeRepoDelegateGetContactByPhone1(
    private val delegate: ContactConfBridgeRepoDelegate,
    private val params: PhoneSearchParams,
    private val normalizedNumber: String,
    private val phoneNumber: String
) : Function<Any, Single<ConferenceBridgeContact>> {
    override fun apply(error: Any): Single<ConferenceBridgeContact> {
        return if (error is EmptyResultSetException) {
            val conditions = params.numberWithoutCountryCode
            // Rows found by the retry are mapped with the original phoneNumber as the mapper's
            // second argument, not the normalized one.
            val callback: (ContactConfBridgeEntity.Response) -> ConferenceBridgeContact = {
                with(delegate) { mapper.contactDbToDomain(it, phoneNumber) }
            }
            delegate.dataSource.getContactByNormalizedNumber(conditions, true, normalizedNumber, callback)
        } else {
            // Non-empty-result errors are re-emitted unchanged, so they are not retried.
            Single.error(error as Throwable)
        }
    }
}
