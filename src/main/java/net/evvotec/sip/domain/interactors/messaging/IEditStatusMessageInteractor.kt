/*
 * Declares what editing the status note needs: current presence, the note update, length-limited
 * text states and sign-in changes.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.EditTextFieldState
import net.evvotec.sip.domain.model.messaging.Presence

/**
 * Reads and sets the user's presence status message (note).
 */
interface IEditStatusMessageInteractor {
    fun getUserPresence(): Observable<Presence>
    fun updateUserPresenceNote(note: String): Single<*>
    /**
     * Maps each typed text to a field state, given the previous note and a length limit.
     */
    fun transformText(source: Observable<CharSequence>, oldText: String, maxLength: Int): Observable<EditTextFieldState>
    fun observeXmppAuthenticationChanges(): Observable<Boolean>
}
