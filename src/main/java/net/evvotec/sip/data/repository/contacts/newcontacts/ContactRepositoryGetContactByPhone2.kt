/*
 * Error fallback for a phone lookup that searches the mobile phone book instead and reports
 * failures of that search through ContactRepositoryGetContactByPhone21.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactByPhone2(
    private val repository: ContactRepository,
    private val searchParams: PhoneSearchParams
) : Function<Throwable, Single<*>> {
    override fun apply(it: Throwable): Single<*> {
        return repository.run {
            // firstOrError takes only the first emission of the observed stream, and it fails with
            // NoSuchElementException if the stream completes empty.
            mobileDelegate.observeContactByPhone(searchParams)
                .firstOrError()
                .doOnError(ContactRepositoryGetContactByPhone21(this))
        }
    }
}
