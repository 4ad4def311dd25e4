package net.evvotec.sip.utils.io

import android.content.Context
import android.media.AudioManager

/**
 * The device audio as the call screens see it: which route the call audio takes and what the
 * calls are doing (idle, ringing, in a call). The call sound repository keeps both up to date.
 */
class AudioStreamManager(context: Context) {

    enum class AudioMode { EARPIECE, SPEAKER, BLUETOOTH, WIRED_HEADSET }

    enum class CallMode { IDLE, RINGING, CALL }

    @JvmField
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    var audioMode: AudioMode = AudioMode.EARPIECE

    @JvmField
    var callMode: CallMode = CallMode.IDLE
}
