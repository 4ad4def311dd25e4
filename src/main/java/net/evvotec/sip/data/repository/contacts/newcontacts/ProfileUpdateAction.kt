/*
 * Publishes a ProfileData for the current user on the repository's profile update subject each
 * time it runs.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.contact.newcontact.Contact

class ProfileUpdateAction(
    private val repository: ContactRepository,
    private val currentUser: Contact,
    private val avatarUri: String
) : Action {

    override fun run() {
        // The delegate's current user is used when present, and the contact passed in is used only
        // when that is null; the jid always comes from the passed contact.
        val profileData = ProfileData(
            currentUser.jid,
            repository.currentUserDelegate.currentUser ?: currentUser
        )
        repository.userProfileUpdateSubject.onNext(profileData)
    }
}
