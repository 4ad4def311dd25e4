/*
 * Contract for the SIP connection: callbacks for softphone events, current and observed connection
 * state, and a connect request.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.softphone.SipConnectionState

interface IConnectionStateService {

    fun registerCallback(callback: ISoftphoneServiceCallback)
    fun unregisterCallback(callback: ISoftphoneServiceCallback)

    /**
     * getState gives a raw Int state, separate from the typed SipConnectionState below.
     */
    fun getState(): Int
    fun getConnectionState(): SipConnectionState
    fun observeConnectionState(): Observable<SipConnectionState>

    fun connect()

    /** SIP is registered, so a call can be placed. */
    val isSipReady: Boolean
        get() = getConnectionState().isRegistered

    companion object
}
