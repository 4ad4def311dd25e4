/*
 * Drives call audio: dial tones and alert sounds go through the shared sound manager, ringing and
 * vibration through the ringing manager, and focus, audio mode and Bluetooth routing through the
 * audio stream manager. registerCallback wires up the Bluetooth receiver and profile proxies, and
 * stop undoes that and silences everything, so the two bracket a session. setAvailableDevices
 * decides afresh from the current call list whether to ring, play a short alert or stay quiet.
 * setCallMode moves the system audio state between idle, ringing and call.
 */
package net.evvotec.sip.data.repository.audio

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.VibrationEffect
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.interactors.call.SimpleCallConnectionInteractorCallback
import net.evvotec.sip.domain.model.call.ICallConnection
import net.evvotec.sip.domain.repository.audio.ICallSoundRepository
import net.evvotec.sip.utils.CallRingingManager
import net.evvotec.sip.utils.CallSoundManager
import net.evvotec.sip.utils.io.AudioStreamManager
import net.evvotec.sip.utils.io.AudioStreamManager.AudioMode
import net.evvotec.sip.utils.io.AudioStreamManager.CallMode
import net.evvotec.sip.utils.ui.runOnMainThread
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class CallSoundRepository(
    private val callRingingManager: CallRingingManager,
    private val audioStreamManager: AudioStreamManager
) : ICallSoundRepository {

    private val logger: ILogger by lazyLogger(AppSoftwareLevel.Repository, AppFeature.User.Calls)

    /**
     * True only when the Bluetooth utility reports an active profile and that profile is
     * connected; with no active profile the result is false.
     */
    override val isPlaying: Boolean get() = audioStreamManager.bluetoothUtil.getActiveProfile()?.isConnected() == true

    override fun stopDialTone() {
        CallSoundManager.stopAllSounds()
    }

    override fun playDialTone() {
        // Sound id 4 is the same one that routeToDefault stops, whereas stopDialTone stops every
        // sound.
        CallSoundManager.playSound(4)
    }

    override fun routeToDefault() {
        CallSoundManager.stopSound(4)
    }

    override fun startRingtone() {
        logger.info("[CallSoundRepository.setDefaultAudioSettings]")
        // Non-call audio settings are applied before the ringer starts, the same flag setCallMode
        // uses for the idle state.
        audioStreamManager.applyAudioSettings(false)
        callRingingManager.updateRinging(true)
    }

    override val audioMode: AudioMode get() = audioStreamManager.audioMode

    override fun stopRingtone() {
        // The silenced flag stays set until setAvailableDevices sees no ringing calls and clears
        // it.
        callRingingManager.isSilenced = true
        callRingingManager.updateRinging(false)
    }

    override fun setAvailableDevices(calls: Collection<ICallConnection>) {
        // The counts are taken on the caller's thread and the rest runs on the main thread.
        // Example: with calls A ringing, B in state 6 and C neither, incoming is 1. If A's state
        // is not 6, regular counts A and C, giving 2, so active is 1 and the ringing call gets the
        // short alert instead of the ringer.
        val incomingCallsCount = calls.count { it.callInfo.isRinging() }
        val regularCallsCount = calls.count { (it.callInfo.state != 6) }
        val activeCallsCount = regularCallsCount - incomingCallsCount
        val notAnsweringRingingCallsCount = incomingCallsCount
        runOnMainThread {
            logger.debug(
                buildString {
                    append("audioMode = ")
                    append(audioStreamManager.audioManager.mode)
                    append(", activeCallsCount = ")
                    append(activeCallsCount)
                    append(", notAnsweringRingingCallsCount = ")
                    append(notAnsweringRingingCallsCount)
                },
                null
            )
            // Either communication or in-call system mode counts as being in a call, even when the
            // list holds no active call.
            val isInCallState = audioStreamManager
                .audioManager.mode in intArrayOf(AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_IN_CALL)
            val hasAutoAnswerCall = calls.any { it.callInfo.isAutoAnswer }
            if (notAnsweringRingingCallsCount > 0) {
                // While another call is active or the system is already in a call mode, a new
                // ringing call does not ring. It plays sound 1 and, if vibration is enabled and
                // the hardware has a vibrator, one 400 ms vibration.
                if (activeCallsCount > 0 || isInCallState) {
                    callRingingManager.updateRinging(false)
                    CallSoundManager.playSound(1)
                    val isVibrationOn = CallScapeApp.instance.isVibrationEnabled()
                    if (isVibrationOn && callRingingManager.vibrator.hasVibrator()) {
                        callRingingManager.vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                400L,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    }
                } else {
                    var ringerMode = callRingingManager.audioManager.ringerMode
                    // Silent ringer mode with an audible ring volume is treated as normal
                    if (callRingingManager.audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0 &&
                        ringerMode == AudioManager.RINGER_MODE_SILENT
                    ) {
                        ringerMode = AudioManager.RINGER_MODE_NORMAL
                    }
                    // Any ringer mode other than the three listed leaves the ringing state as it
                    // was.
                    when (ringerMode) {
                        AudioManager.RINGER_MODE_SILENT ->
                            callRingingManager.updateRinging(false)

                        AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL -> {
                            // Ringing is suppressed when any call in the list is marked for auto
                            // answer; vibrate mode takes the same path as normal here.
                            callRingingManager.updateRinging(!hasAutoAnswerCall)
                        }
                    }
                }
            } else {
                // With no ringing calls left, the silence set by stopRingtone is reset for the
                // next ringing call, and sound 1 is stopped.
                callRingingManager.isSilenced = false
                callRingingManager.updateRinging(false)
                CallSoundManager.stopSound(1)
            }
        }
    }

    override fun selectDevice(address: String?) {
        audioStreamManager.bluetoothUtil.run {
            // Current Bluetooth audio is always dropped first, so a null address leaves Bluetooth
            // audio disconnected.
            disconnectAudio()
            if (address != null) {
                // The profile list is locked while it is scanned. Every profile whose address
                // matches is selected and connected in turn, so with several matches the last one
                // stays selected.
                synchronized(profiles) {
                    profiles.forEach {
                        if (it.matchesAddress(address)) {
                            selectedProfile = it
                            connectAudio(true)
                        }
                    }
                }
            }
        }
    }

    override fun registerCallback(callback: SimpleCallConnectionInteractorCallback) {
        // The callback set here is cleared again by stop.
        audioStreamManager.callback = callback
        audioStreamManager.bluetoothUtil.run {
            // Listens for headset and A2DP connection changes; stop unregisters this receiver when
            // its registered flag is set.
            with(receiver) {
                register(
                    context,
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
                    BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
                )
            }
            // With no Bluetooth adapter, no proxy is requested. The headset proxy is requested
            // only when SCO is available off call, while the A2DP proxy is always requested. The
            // Bluetooth utility is the listener for each.
            bluetoothAdapter?.apply {
                if (audioManager.isBluetoothScoAvailableOffCall) getProfileProxy(
                    context,
                    this@run,
                    BluetoothProfile.HEADSET
                )
                getProfileProxy(context, this@run, BluetoothProfile.A2DP)
            }
        }
    }

    override fun isSpeakerphoneOn(): Boolean {
        return audioStreamManager.audioManager.isSpeakerphoneOn
    }

    override fun setCallMode(mode: CallMode) {
        logger.debug(mode, null)
        audioStreamManager.run {
            // Setting the same mode again does nothing, including the final updateAudioState; the
            // new mode is stored before the system audio is changed.
            if (callMode != mode) {
                callMode = mode
                when (mode) {
                    CallMode.IDLE -> {
                        // Idle releases Bluetooth audio and focus and returns to normal mode with
                        // non-call settings.
                        bluetoothUtil.disconnectAudio()
                        audioManager.abandonAudioFocus(this)
                        audioManager.mode = AudioManager.MODE_NORMAL
                        applyAudioSettings(false)
                    }

                    // Ringing takes focus on the ring stream but keeps normal mode and does not
                    // reapply audio settings.
                    CallMode.RINGING -> {
                        audioManager.requestAudioFocus(
                            this,
                            AudioManager.STREAM_RING,
                            AudioManager.AUDIOFOCUS_GAIN
                        )
                        audioManager.mode = AudioManager.MODE_NORMAL
                    }

                    CallMode.CALL -> {
                        audioManager.requestAudioFocus(
                            this,
                            AudioManager.STREAM_VOICE_CALL,
                            AudioManager.AUDIOFOCUS_GAIN
                        )
                        // Example: Bluetooth mode with an active profile that is connected and in
                        // STATE_CONNECTED gives normal mode. Any other case, such as another audio
                        // mode or a Bluetooth profile that is missing or not yet in that state,
                        // gives communication mode.
                        audioManager.mode =
                            if (audioMode == AudioMode.BLUETOOTH &&
                                bluetoothUtil.getActiveProfile()?.run { isConnected() && getConnectionState() == BluetoothHeadset.STATE_CONNECTED } == true
                            ) {
                                AudioManager.MODE_NORMAL
                            } else {
                                AudioManager.MODE_IN_COMMUNICATION
                            }
                        applyAudioSettings(true)
                    }
                }
                updateAudioState()
            }
        }
    }

    override fun setAudioMode(mode: AudioMode) {
        logger.debug(mode, null)
        // Hands the choice entirely to the stream manager with its second flag set to false.
        audioStreamManager.selectAudioMode(mode, false)
    }

    override fun stop() {
        audioStreamManager.run {
            callback = null
            bluetoothUtil.run {
                // The registered flag is cleared before unregistering, and nothing is unregistered
                // when the context is null or the receiver is not registered.
                context?.let { ctx ->
                    if (receiver.isRegistered) {
                        receiver.isRegistered = false
                        ctx.unregisterReceiver(receiver)
                    }
                }
                // Bluetooth audio is then disconnected and the profile list emptied before the
                // proxies are released. Ringing and all sounds stop afterwards whatever the
                // Bluetooth state.
                disconnectAudio()
                profiles.clear()
                releaseProfiles()
            }
        }
        callRingingManager.updateRinging(false)
        CallSoundManager.stopAllSounds()
    }
}
