/*
 * Flat-map step that sends a new avatar id for the given user to the AD data source, then passes
 * that result through l with a ProfileUpdateAction built from the same repository, user and avatar
 * id.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

internal class AvatarUpdateMapper(
    private val repository: ContactRepository,
    private val avatarId: String
) : Function<ActiveDirectoryContact, SingleSource<ActiveDirectoryContact>> {
    /**
     * The user's identity, not its jid, keys the avatar update.
     */
    override fun apply(currentUser: ActiveDirectoryContact): SingleSource<ActiveDirectoryContact> =
        repository.adDelegate.contactADDataSource
            .updateAvatar(currentUser.identity, avatarId)
            .l(ProfileUpdateAction(repository, currentUser, avatarId))
}
