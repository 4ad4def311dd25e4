/*
 * Streams authentication changes of the messaging connection. observeAuthenticationChanges is the
 * only abstract member. invoke, whose outgoing defaults to false, and execute both forward to it.
 */
package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable

/**
 * Whether the messaging connection is authenticated, as it changes.
 */
interface ObserveXmppAuthenticationChangesUseCase {
    fun observeAuthenticationChanges(outgoing: Boolean): Observable<Boolean>

    operator fun invoke(outgoing: Boolean = false): Observable<Boolean> = observeAuthenticationChanges(outgoing)

    fun execute(outgoing: Boolean): Observable<Boolean> = observeAuthenticationChanges(outgoing)
}
