package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.Presence

/** What the channel search sections ask of the messaging layer. */
interface IChannelSearchInteractor {

    fun observePresence(jid: String): Observable<Presence>

    fun getCurrentUserJid(): String

    /** Emits a chat jid each time the user is added to a chat (a channel joined). */
    fun addedToChatsObservable(): Observable<String>

    /** Stores a public channel the user is not in yet, so its chat can be opened before joining. */
    fun saveNotJoinedChannel(
        jid: String,
        name: String?,
        subject: String?,
        participantJids: Collection<String>,
    ): Completable

    /** Emits a chat jid each time the user leaves (or is removed from) a chat. */
    fun currentUserRemovedObservable(): Observable<String>

    fun joinChannel(jid: String): Completable
}
