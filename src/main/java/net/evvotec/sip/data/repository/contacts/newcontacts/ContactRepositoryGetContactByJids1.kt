/*
 * Identity mapper that returns the same contact list unchanged, for places that need an RxJava
 * list-to-list Function.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact

@Suppress("FunctionName", "ClassName")
internal object ContactRepositoryGetContactByJids1 : Function<List<Contact>, List<Contact>> {
    override fun apply(it: List<Contact>) = it
}
