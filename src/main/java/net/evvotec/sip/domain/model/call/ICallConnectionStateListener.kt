/*
 * Declares the callbacks a listener implements to hear about call events, from creation and
 * updates through hold, DTMF, referral, quality, audio and recording changes to ending and
 * removal. Most events name the call only by its Int id. Lifecycle events pass nullable CallInfo
 * objects instead.
 */
package net.evvotec.sip.domain.model.call

interface ICallConnectionStateListener {

    fun onCallErrorReported(callId: Int, errorText: String?)

    fun onCallMessageReceived(callId: Int, messageText: String?)

    fun onCallHoldChanged(callId: Int, isHeld: Boolean)

    fun onCallCreated(callInfo: CallInfo?, creationInfo: CallCreationInfo?)

    /**
     * Both values may be null, as in the other creation and update callbacks, so implementations
     * must handle a missing value.
     */
    fun onCallCreationRequested(callInfo: CallInfo?, creationInfo: CallCreationInfo?)

    fun onCallEnded(callInfo: CallInfo?)

    /**
     * Takes no arguments, so the listener is not told which calls changed.
     */
    fun onCallListChanged()

    fun onCallUpdated(callInfo: CallInfo?, creationInfo: CallCreationInfo?)

    fun onDtmfToneSent(digit: Char, callId: Int)

    fun onCallRemoved(callInfo: CallInfo?)

    fun onCallReferred(callId: Int, referUserName: String?)

    fun onCallStatusCodeChanged(callId: Int, statusCode: Int)

    fun onCallQualityChanged(callId: Int, callQuality: Int)

    fun onAudioStateChanged(callId: Int, callAudioState: CallAudioState?)

    fun onCallRecordingChanged(callId: Int, isRecording: Boolean)

}
