package net.evvotec.sip.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

/**
 * The incoming-call ringer: the device's ringtone, looped, with vibration while it rings. A ringer
 * silenced by the user stays quiet until [isSilenced] is cleared.
 */
class CallRingingManager(private val context: Context) {

    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Suppress("DEPRECATION")
    val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    var isSilenced = false

    private var player: MediaPlayer? = null

    /** Rings when [ring] is set and the ringer is not silenced; stops the ringtone and vibration otherwise. */
    @Synchronized
    fun updateRinging(ring: Boolean) {
        if (ring && !isSilenced) {
            if (player != null) return
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                // null when the device's ringtone cannot be played
                player = MediaPlayer.create(
                    context, Settings.System.DEFAULT_RINGTONE_URI, null,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build(),
                    AudioManager.AUDIO_SESSION_ID_GENERATE
                )?.apply {
                    isLooping = true
                    start()
                }
            }
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT && vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 1000, 1000), 0))
            }
        } else {
            player?.run {
                stop()
                release()
            }
            player = null
            vibrator.cancel()
        }
    }
}
