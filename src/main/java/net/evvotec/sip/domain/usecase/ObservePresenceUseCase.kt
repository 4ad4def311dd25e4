package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.Presence

/**
 * The presence of a jid as it changes.
 */
interface ObservePresenceUseCase {
    fun observePresence(jid: String, forced: Boolean): Observable<Presence>

    fun execute(jid: String, forced: Boolean): Observable<Presence> = observePresence(jid, forced)
}
