package net.evvotec.sip.domain.repository.messaging

import net.evvotec.sip.domain.model.messaging.Presence
import rx.Completable
import rx.Observable

/**
 * The presences known in this session: the current user's and each contact's, kept by bare jid.
 * Reactive types are RxJava 1.
 */
interface IPresenceRepository {
    /** The current user's presence, or null until one was stored. */
    val presence: Presence?

    /** The current user's presence; OFFLINE when none was stored yet. */
    fun getUserPresence(): Presence

    /** The contact's presence; OFFLINE when unknown or while the repository is offline. */
    fun getPresence(jid: String): Presence

    fun saveUserPresence(jid: String, presence: Presence)

    fun savePresence(jid: String, presence: Presence)

    /** true when the messaging connection is up, false when it went down (cached presences are dropped later). */
    fun updatePresence(online: Boolean): Completable

    /** Emits the contact's presence now and on every change. */
    fun observePresence(jid: String): Observable<Presence>

    /** The caller stopped observing jid; forced observers are counted apart. */
    fun stopObservePresence(jid: String, forced: Boolean)

    fun clear()
}
