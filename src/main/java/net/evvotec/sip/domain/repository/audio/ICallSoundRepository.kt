/*
 * Declares call audio control: audio mode and call mode, speakerphone state, routing to the
 * default or to a device chosen by id from the given available devices, ringtone and dial tone
 * playback, stopping and a nullable callback registration.
 */
package net.evvotec.sip.domain.repository.audio

import android.media.AudioDeviceInfo
import net.evvotec.sip.utils.io.AudioStreamManager

interface ICallSoundRepository  {

    fun getAudioMode(): AudioStreamManager.AudioMode
    fun setAudioMode(audioMode: AudioStreamManager.AudioMode)
    fun isSpeakerphoneOn(): Boolean
    fun setCallMode(mode: AudioStreamManager.CallMode)
    fun routeToDefault()
    fun startRingtone()
    fun stopRingtone()

    fun playDialTone()
    fun stopDialTone()
    fun stop()
    fun isPlaying(): Boolean

    fun setAvailableDevices(devices: Collection<AudioDeviceInfo>)

    fun selectDevice(deviceId: String)

    // For callbacks
    fun registerCallback(callback: Callback?)

    // Listener handed in by the call connection interactor
    interface Callback
}
