/*
 * Flat-map step that requests a contact by a DID string through the AD delegate and casts it to
 * ActiveDirectoryContact; a contact of another type errors the Single with ClassCastException.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

internal class DidPhoneNumberRequest(
    private val delegate: ContactADRepoDelegate
) : Function<String, SingleSource<ActiveDirectoryContact>> {
    override fun apply(did: String): SingleSource<ActiveDirectoryContact> =
        delegate.requestContact(did).cast(ActiveDirectoryContact::class.java)
}
