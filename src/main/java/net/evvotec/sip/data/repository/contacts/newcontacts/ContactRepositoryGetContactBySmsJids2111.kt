/*
 * Identity mapper that returns the jid-to-contact map unchanged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact

@Suppress("FunctionName", "ClassName")
internal object ContactRepositoryGetContactBySmsJids2111 :
    Function<Map<String, Contact>, Map<String, Contact>> {
    override fun apply(it: Map<String, Contact>) = it
}
