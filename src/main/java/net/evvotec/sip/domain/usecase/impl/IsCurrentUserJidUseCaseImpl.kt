/*
 * Checks a JID against the current user's JID, which is obtained through the contact repository,
 * and emits true only when the two strings are exactly equal.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.IsCurrentUserJidUseCase

@UserScope
internal class IsCurrentUserJidUseCaseImpl(
    private val contactRepository: IContactRepository,
) : IsCurrentUserJidUseCase {

    override fun isCurrentUserJid(jid: String): Single<Boolean> {
        return contactRepository.getOrRequestCurrentUserJid().map { currentUserJid ->
            jid == currentUserJid
        }
    }
}
