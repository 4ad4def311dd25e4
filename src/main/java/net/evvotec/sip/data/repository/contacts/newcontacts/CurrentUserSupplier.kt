/*
 * Hands the ActiveDirectoryContact given at construction back from every get call, as an RxJava
 * Supplier.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Supplier
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

class CurrentUserSupplier(
    private val currentUser: ActiveDirectoryContact
) : Supplier<ActiveDirectoryContact> {

    override fun get(): ActiveDirectoryContact {
        return currentUser
    }
}
