/*
 * Maps an Active Directory contact to ProfileData built from its jid and its display name, as an
 * RxJava Function that can be passed straight to map.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

@Suppress("FunctionName", "ClassName")
internal object ContactRepositoryGetCachedAndRequestUserProfile1 :
    Function<ActiveDirectoryContact, ProfileData> {
    override fun apply(it: ActiveDirectoryContact): ProfileData {
        // Despite its name, this value is the display name, passed as ProfileData's second
        // argument.
        val isContact = ContactExtensions.displayName(it)
        val jid = it.jid
        return ProfileData(jid, isContact)
    }
}
