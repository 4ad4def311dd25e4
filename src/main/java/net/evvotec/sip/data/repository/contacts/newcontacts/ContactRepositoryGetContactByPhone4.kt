package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactByPhone4(private val searchParams: PhoneSearchParams) :
    Function<Throwable, Single<*>> {
    /**
     * Turns Room's empty-result error into a ContactNotFoundException whose message names the
     * search parameters. Any other error is passed on as it is.
     */
    override fun apply(it: Throwable): Single<*> {
        // Only EmptyResultSetException is translated. Other failures, such as a SecurityException,
        // keep their own type.
        return if (it is EmptyResultSetException) {
            Single.error<Any>(ContactNotFoundException("Contact with searchParams:$searchParams not found"))
        } else Single.error<Any>(it)
    }
}
