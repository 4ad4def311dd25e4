/*
 * Declares the operations on one call: audio route and state changes, answering, transfer,
 * conference, hold and mute, DTMF, and setters for names, diversion and avatar. It also has
 * getters for its CallInfo, CallCreationInfo and audio state. CallNotificationsManager matches
 * getCallInfo().id against call ids and reads getAudioState, which may return null.
 */
package net.evvotec.sip.domain.model.call

import android.graphics.Bitmap

interface ICallConnection {
    fun setNewAudioRoute(audioRoute: Int, btAddress: String)
    fun onError(errorCode: Int, nullRepositoryErrorLoggingEnabled: Boolean)
    fun onStartAnswering()
    fun onCompleteAnswering()
    fun onTransfer(rawDnumber: String)
    /**
     * Overload that takes the transfer target as an Int instead of a String.
     */
    fun onTransfer(rawDnumber: Int)
    fun onConferenceStart()
    fun setNewState(state: Int)
    fun onDropLocally()
    fun onDropGlobally()
    fun onMute()
    fun onUnmute()
    fun onHold()
    fun onUnhold()
    fun toggleHold()
    fun toggleMute()
    fun setIsCalling(callStatus: Boolean)
    fun setCallerName(callerName: String)
    fun setCanDisturb(canDisturb: Boolean)
    fun onPlayDtmfTone(c: Char)
    fun setContactName(contactName: String)
    fun updateCallInfo(newInfo: CallInfo)
    fun updateCallCreationInfo(newInfo: CallCreationInfo)
    fun setDiversionInfo(primaryToNumber: String?, secondaryToNumber: String?)
    fun setCallerAvatar(callerAvatar: Bitmap)
    fun getCallInfo(): CallInfo
    fun getCallCreationInfo(): CallCreationInfo
    fun getAudioState(): CallAudioState?
    fun setIsInConference(isInConference: Boolean, isPrimaryCall: Boolean)
}
