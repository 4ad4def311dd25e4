/*
 * Maps the connection flag to a one-item presence stream. It emits the repository's presence when
 * connected and non-null, and otherwise an offline presence built with a null second argument.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Presence

internal class EditStatusUserPresenceMapper(
    private val interactor: EditStatusMessageInteractor
) : Function<Boolean, Observable<Presence>> {

    override fun apply(t: Boolean): Observable<Presence> {
        // The repository is not read while disconnected.
        val presence = if (t) interactor.presenceRepository.presence else null
        return Observable.just(presence ?: Presence.create(Presence.Status.OFFLINE, null))
    }
}
