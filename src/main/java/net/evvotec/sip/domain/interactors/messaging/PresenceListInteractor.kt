/*
 * Exposes presence streams within the user scope. observePresence checks whether the requested JID
 * is the signed-in user's and passes that flag to the presence use case. observeXmppAuthentication
 * forwards to the authentication-change use case with a fixed false argument.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase

@UserScope
class PresenceListInteractor(
    private val contactRepository: IContactRepository,
    private val observeXmppAuthenticationChanges: ObserveXmppAuthenticationChangesUseCase,
    private val observePresence: ObservePresenceUseCase
) : IPresenceListInteractor {

    override fun observePresence(jid: String): Observable<*> {
        // Exact string comparison, so any JID that is not character-for-character equal to the
        // current user's JID is treated as another contact.
        val isCurrentUser = contactRepository.getCurrentUserDelegate().getCurrentUserJid() == jid
        return observePresence.execute(jid, isCurrentUser)
    }

    override fun observeXmppAuthentication(): Observable<*> =
        observeXmppAuthenticationChanges.execute(false)
}
