package net.evvotec.sip.domain.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

/** The device phone book part of the contact store. */
interface IContactMobileRepoDelegate {
    fun observeContactById(contactId: String): Single<MobileContact>

    /** Reads the phone book again for everything observing it. */
    fun refresh()
}
