/*
 * Declares the contract of a softphone state manager that also receives registration broadcasts.
 * It exposes connection state both as a BehaviorSubject, which replays the latest value to each
 * new subscriber, and as snapshot values. It accepts connect, disconnect and error reports and
 * notifies registered ICallback objects.
 */
package net.evvotec.sip.domain.interactors.softphone

import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.broadcast.RegistrationBroadcastReceiver
import net.evvotec.sip.domain.model.softphone.SipConnectionState

interface ISoftphoneStateManager : RegistrationBroadcastReceiver.IRegistrationListener {
    val connectionStateChanges: BehaviorSubject<SipConnectionState>
    val connectionStatus: Int
    fun onCallState(sessionId: Int)
    fun addCallback(iCallback: ICallback)
    /**
     * Removal is keyed by an Int rather than by the callback object itself.
     */
    fun removeCallback(hashCode: Int)
    fun connect()
    fun disconnect()
    fun setSipEnabled(enabled: Boolean)

    interface ICallback {
        fun isActive(): Boolean
        fun onDisconnected()
        fun onConnected()
        fun onAuthError2()
        fun onRegistrationChanged(isSuccess: Boolean, networkAvailable: Boolean)
        fun onErrorCode(errorCode: Int)
        fun onSipStateChanged(sipState: SipConnectionState)
        fun onReady()
        fun setCallFlags(sessionId: Int, isVideoOff: Boolean, isMuted: Boolean)
        fun onError(message: Throwable)
    }

    fun reportError(error: Throwable)
    fun onSipErrorCode(errorCode: Int)
    val sipConnectionState: SipConnectionState
}
