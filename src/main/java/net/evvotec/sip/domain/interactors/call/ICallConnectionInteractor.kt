/*
 * Contract for the component that drives call connections inside a service. It receives connection
 * state and softphone service events, exposes call actions, starts and creates connections from a
 * URI and extras, and handles incoming intents. Its Callback lets it show a foreground
 * notification or stop the hosting service.
 */
package net.evvotec.sip.domain.interactors.call

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.ICallConnection
import net.evvotec.sip.domain.model.call.ICallConnectionStateListener
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification
import net.evvotec.sip.service.call.ICallsConnectionActions
import net.evvotec.sip.service.call.SoftphoneServiceConnection

interface ICallConnectionInteractor :
    ICallConnectionStateListener,
    SoftphoneServiceConnection.ICallback,
    ICallsConnectionActions {

    fun getCallAudioState(callId: Int): CallAudioState?
    fun startCall(isOutgoing: Boolean, uri: Uri?, extras: Bundle?)
    fun onDestroy()
    fun setCallback(callback: Callback)

    fun handleIntent(intent: Intent?)

    fun createConnection(isOutgoing: Boolean, uri: Uri?, extras: Bundle?): ICallConnection

    interface Callback {
        fun showNotification(notification: ForegroundServiceNotification?)
        fun stopSelf()
    }
}
