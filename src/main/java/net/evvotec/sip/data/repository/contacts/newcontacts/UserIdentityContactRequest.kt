package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

internal class UserIdentityContactRequest(
    private val repository: ContactRepository
) : Function<String, SingleSource<ActiveDirectoryContact>> {
    /**
     * Looks up through the repository's AD delegate by user identity, as a directory contact.
     */
    override fun apply(userIdentity: String): SingleSource<ActiveDirectoryContact> =
        repository.adDelegate.requestContact(userIdentity).map { it as ActiveDirectoryContact }
}
