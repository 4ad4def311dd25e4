/*
 * Turns a search result list into a one-item Flowable: the first contact when there is any match,
 * or a ContactNotFoundException carrying the searched number when the list is empty.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

internal class ContactByPhoneMapper(
    private val phoneNumber: String
) : Function<List<MobileContact>, Flowable<MobileContact>> {
    override fun apply(mobileContacts: List<MobileContact>): Flowable<MobileContact> =
        if (mobileContacts.isEmpty()) {
            Flowable.error(ContactNotFoundException(phoneNumber))
        } else {
            Flowable.just(mobileContacts.first())
        }
}
