/*
 * Maps audio focus changes onto the owning player: a short loss pauses it, a full loss stops it,
 * and regaining focus only notifies the player's listener.
 */
package net.evvotec.sipdata.utils.io

import android.media.AudioManager

class AudioFocusListener(private val player: BaseAudioPlayer) : AudioManager.OnAudioFocusChangeListener {

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> player.pause()
                AudioManager.AUDIOFOCUS_GAIN -> player.listener?.onFocusGained()
                AudioManager.AUDIOFOCUS_LOSS -> player.stop()
            }
        }

    }
