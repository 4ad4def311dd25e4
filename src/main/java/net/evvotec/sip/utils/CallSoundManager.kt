package net.evvotec.sip.utils

import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Plays the call progress tones on the voice call stream, one at a time:
 * 0 ringback, 1 call waiting, 2 error, 4 dial tone.
 */
object CallSoundManager {

    private var toneGenerator: ToneGenerator? = null
    private var playingSound: Int? = null

    @Synchronized
    fun playSound(sound: Int) {
        val tone = when (sound) {
            0 -> ToneGenerator.TONE_SUP_RINGTONE
            1 -> ToneGenerator.TONE_SUP_CALL_WAITING
            2 -> ToneGenerator.TONE_SUP_ERROR
            4 -> ToneGenerator.TONE_SUP_DIAL
            else -> return
        }
        val generator = toneGenerator ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2)
            .also { toneGenerator = it }
        generator.stopTone()
        generator.startTone(tone)
        playingSound = sound
    }

    @Synchronized
    fun stopSound(sound: Int) {
        if (playingSound == sound) stopAllSounds()
    }

    @Synchronized
    fun stopAllSounds() {
        toneGenerator?.stopTone()
        playingSound = null
    }
}
