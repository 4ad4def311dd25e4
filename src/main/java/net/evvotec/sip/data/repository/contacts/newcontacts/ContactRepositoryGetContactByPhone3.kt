/*
 * Error fallback for a phone lookup that retries against conference bridges when the searched
 * number is long enough. Otherwise it re-emits the incoming error unchanged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sipdata.utils.TextUtil

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactByPhone3(
    private val repository: ContactRepository,
    private val searchParams: PhoneSearchParams
) : Function<Throwable, Single<*>> {
    override fun apply(it: Throwable): Single<*> {
        val number = searchParams.number
        // Non-empty numbers longer than four characters are also searched among conference bridges
        return if (!TextUtil.isEmpty(number) && number.length > 4) {
            val extension = if (searchParams is PhoneSearchParams.ByNumberOrExtension) {
                // This changes the shared searchParams object, so any later use of the same
                // instance sees useExtension as false. The extension is read out and passed
                // separately instead.
                searchParams.useExtension = false
                searchParams.extension
            } else null
            repository.confBridgeDelegate.getContactByPhone(searchParams, extension)
        } else Single.error<Any>(it)
    }
}
