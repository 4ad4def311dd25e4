package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable

/** Presence for the rows of a list: each contact's presence, and whether presence can be had at all. */
interface IPresenceListInteractor {

    /** The presence of the contact with this jid, after each change. */
    fun observePresence(jid: String): Observable<*>

    /** Whether the messaging account is signed in (presence is known only then), after each change. */
    fun observeXmppAuthentication(): Observable<*>
}
