/*
 * Error fallback for a phone lookup that retries the search in the personal contacts source with
 * the same search parameters.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactByPhone1(
    private val repository: ContactRepository,
    private val searchParams: PhoneSearchParams
) : Function<Throwable, Single<Contact>> {
    /**
     * Every error, whatever its type, leads to this fallback. Cast makes the Single emit Contact,
     * and the Single fails with ClassCastException if the emitted item is not one.
     */
    override fun apply(it: Throwable): Single<Contact> {
        return repository.personalDelegate.getContactByPhone(searchParams)
            .cast(Contact::class.java)
    }
}
